/*
 * Explains why a permission is needed and offers confirm and cancel buttons. The message is chosen
 * from the type number: 2 or 3 gives storage text, 1 gives camera text, and any other value leaves
 * the layout's text. Confirm calls the optional confirmListener and then dismisses; cancel only
 * dismisses.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R

class PermissionDialog(context: Context, type: Int) : BaseDialog(context) {

    private val layoutRes = R.layout.dialog_permission
    private var permissionType: Int = type

    override fun getLayoutId(): Int {
        return layoutRes
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Type 2 and type 3 share the same storage message, so they read identically.
        if (permissionType == 2 || permissionType == 3) {
            findViewById<TextView>(R.id.tv_content).text =
                "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        } else if (permissionType == 1) {
            findViewById<TextView>(R.id.tv_content).text =
                "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            // confirmListener is a public property. If it is unset when confirm is tapped, the
            // call is skipped and the dialog simply closes.
            confirmListener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Narrowing the return type to Nothing? still overrides the base method, but null becomes the
     * only possible result.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    var confirmListener : ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }
}
