/*
 * Shows a confirmation dialog for turning teen mode on or off, with the prompt chosen by
 * isClosing. Confirming calls the listener and then dismisses; cancelling only dismisses.
 */
package app.teen.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.mode.ui.BaseDialog
import app.core.ui.main.agreement.fitStatusBar
import com.bx.scan.bugoo.R

class TeenModeDialog(context: Context, private val isClosing:Boolean) : BaseDialog(context) {
    private val dialogContext = context

    override fun getLayoutId(): Int {
        // layout resource of this dialog
        return R.layout.dialog_teen_mode
    }

    fun interface OnConfirmListener{
        fun onConfirm()

    }

    var listener: OnConfirmListener?=null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The dialog's context is cast to Activity here, so building it with any other context
        // fails when the view is set up.
        fitStatusBar(dialogContext as Activity, findViewById<FrameLayout>(R.id.fl_n_a), 1)
        if (isClosing){
            findViewById<TextView>(R.id.tv_content).text = "确认关闭青少年模式吗？"
        }else{
            findViewById<TextView>(R.id.tv_content).text = "确认开启青少年模式吗？"
        }
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            // The listener runs before dismiss, and a null listener just closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun getTitleView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8f
    }
}
