/*
 * Tells the user that a runtime permission is unavailable and offers to open the app's system
 * settings page. The type selects a preset title and message for storage (0), camera (1), photos
 * (3) or location (4); any other value, including 2, keeps whatever text the layout already holds.
 * Non-empty title and content properties override the presets, but only if they are assigned
 * before initView reads them. When a listener is set, both buttons report to it instead of using
 * the default settings launch, and each button dismisses the dialog afterwards.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.widget.TextView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView
import app.mode.ui.BaseDialog

class PermissionDialog2(context: Context, private val type: Int) : BaseDialog(context) {
    private val layoutId: Int = R.layout.permission_dialog_common
    /**
     * Nullable copy of the constructor context, used to put the app name into the messages and to
     * start the settings activity.
     */
    private val dialogContext: Context? = context
    var title: String = ""
    var content: String = ""
    var onPermissionListener:OnPermissionListener? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        if (type == 0) {
            findViewById<TextView>(R.id.tv_title).text = "无法使用存储权限"
            findViewById<TextView>(R.id.tv_content).text =
                "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>" +
                        "【权限】>【存储】中启用存储权限"
        }  else if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "无法使用相机权限"
            findViewById<TextView>(R.id.tv_content).text =
                "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>" +
                        "【权限】>【相机】中启用相机权限"
        }  else if (type == 3) {
            findViewById<TextView>(R.id.tv_title).text = "无法使用相册权限"
            findViewById<TextView>(R.id.tv_content).text =
                "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>" +
                        "【权限】>【照片】中启用照片访问权限"
        } else if (type == 4) {
            findViewById<TextView>(R.id.tv_title).text = "无法使用位置权限"
            findViewById<TextView>(R.id.tv_content).text =
                "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>" +
                        "【权限】>【位置】中启用位置访问权限"
        }

        // Checked after the type presets so that text supplied by the caller wins; an empty string
        // keeps the preset.
        if(!TextUtils.isEmpty(title)){
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if(!TextUtils.isEmpty(content)){
            findViewById<TextView>(R.id.tv_content).text = content
        }

        findViewById<RoundTextView>(R.id.bt_cancel).setOnClickListener {
            if(onPermissionListener!=null){
                onPermissionListener?.cancel()
            }
            dismiss()
        }
        findViewById<RoundTextView>(R.id.bt_submit).setOnClickListener {
            if(onPermissionListener!=null){
                onPermissionListener?.onSubmit()
            }else {
                // Without a listener, this opens the system details page for this app, addressed
                // by a package URI built from the context's package name.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", dialogContext?.packageName, null)
                dialogContext?.startActivity(intent)
            }
            dismiss()
        }
    }

    override fun getInAnimator(): Nothing? {
        return null
    }

    override fun getOutAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float = 0.8f

    interface OnPermissionListener {
        fun onSubmit()
        fun cancel()
    }
}
