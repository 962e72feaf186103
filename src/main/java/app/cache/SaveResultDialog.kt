/*
 * Shows a dimmed result dialog after a save, using the layout and styling hooks of BaseDialog.
 * When type is 1, initView swaps in success texts, and the confirm button calls the listener
 * before dismissing.
 */
package app.cache

import android.content.Context
import android.widget.TextView
import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class SaveResultDialog(context: Context, val type:Int) : BaseDialog(context) {
    /**
     * Optional, and set by the caller; if it stays null, confirming only dismisses.
     */
    var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_save_result
    }

    override fun getAnimStyle(): Int? {
        return null
    }

    override fun getTheme(): Int? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initView() {
        // Any other type keeps the title and content from the layout.
        if (type==1){
            findViewById<TextView>(R.id.tv_title).text = "保存成功"
            findViewById<TextView>(R.id.tv_content).text = "已成功保存至相册"
        }
        findViewById<RoundTextView>(R.id.tv_rxrh_tip_sure).setOnClickListener {
            if (type==1){
                listener?.onConfirm()
            }

            // Runs for every type, so the button always closes the dialog.
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
