/*
 * Shows the confirm layout over a 0.8 dim with no enter or exit animation. Tapping the confirm
 * text calls the listener, if one is set, and then dismisses the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R

class ConfirmDialog(context: Context) : BaseDialog(context) {

    private var onConfirmListener: OnConfirmListener? = null

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        onConfirmListener = onClickListen
    }

    fun getOnConfirmListener(): OnConfirmListener? = onConfirmListener

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        // The listener is read at click time, so one set after initView still gets the callback.
        findViewById<TextView>(R.id.i_know_confirm).setOnClickListener {
            getOnConfirmListener()?.onConfirm()
            dismiss()
        }
    }

    override fun getEnterAnimator(): Nothing? = null

    override fun getExitAnimator(): Nothing? = null

    override fun getDimAmount(): Float = 0.8f

    interface OnConfirmListener {
        fun onConfirm()
    }
}
