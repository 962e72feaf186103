/*
 * Full-screen dialog that explains the device permission (code "0") or the storage permission
 * (code "1"). show and dismiss share per-instance flags: once this dialog has been dismissed,
 * later show calls on it do nothing. Any other code, null included, never shows. The back key
 * finishes the owning activity rather than closing the dialog.
 */
package app.account.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.bx.scan.bugoo.R

class PermissionTipDialog(
    context: Context,
    /**
     * 权限类型
     */
    private var code: String?,
) : Dialog(context) {
    /**
     * Set by dismiss and read by show. code is not reassigned in this class, so only the flag
     * matching it is ever read.
     */
    private var dismissedFor0 = false
    private var dismissedFor1 = false


    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = $code")
        when (code) {
            "0" -> dismissedFor0 = true
            "1" -> dismissedFor1 = true
        }
        super.dismiss()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popwindow_permission)

        val window: Window? = window
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns true for every key, so no key reaches the default handling. Back finishes the owner
     * activity when one is set and does not dismiss the dialog here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = $code")
        when (code) {
            "0" -> {
                if (!dismissedFor0) {
                    super.show()
                    updateContent()
                }
            }
            "1" -> {
                if (!dismissedFor1) {
                    super.show()
                    updateContent()
                }
            }
        }


    }


    /**
     * Called right after super.show(), because the views exist only once onCreate has set the
     * layout.
     */
    fun updateContent() {
        when (code) {
            "0" -> {
                // 设备权限说明
                val tvPermissionName: TextView = findViewById(R.id.tv_permission_name)
                tvPermissionName.setText("设备权限")

                val tvContentView: TextView = findViewById(R.id.tv_permission_content)
                tvContentView.setText("用于识别设备，进行设备安全保障等功能")
            }
            "1" -> {
                // 存储权限说明
                val tvPermissionName: TextView = findViewById(R.id.tv_permission_name)
                tvPermissionName.setText("存储权限")

                val tvContentView: TextView = findViewById(R.id.tv_permission_content)
                tvContentView.setText("用于缓存图片，存储相关必要信息")
            }
        }
    }
}
