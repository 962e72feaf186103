/*
 * Shows a message dialog with a title, body text, a confirm button and an optional cancel button.
 * The constructor stores the values, and initView binds the buttons and copies the values into the
 * views. Each button calls its optional listener before dismissing. setTitle and setTip change the
 * shown text of a built dialog directly, without touching the stored fields.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.mode.ui.BaseDialog
import app.core.ui.main.agreement.adjustLayout
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class MessageDialog : BaseDialog {

    var confirmListener: OnConfirmListener? = null
        private set

    var cancelListener: OnCancelListener? = null
        private set
    private var title: String? = null
    private var content: String? = null
    private var confirmText: String? = null
    /**
     * When false, initView hides the cancel button, leaving only confirm.
     */
    private var showCancel: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_card_tip
    }

    override fun getAnimation(): Nothing? {
        return null
    }

    override fun getDialogTheme(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        showCancel: Boolean = true,
        confirmText: String? = null
    ) : super(context) {
        this.title = title
        this.content = content
        this.showCancel = showCancel
        this.confirmText = confirmText
    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        this.confirmListener = onClickListen
    }

    /**
     * This only sets the text. It does not show the title view again if initView hid it because
     * the stored title was empty.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }


    fun setTip(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnCancelListener(onClickListen: OnCancelListener) {
        this.cancelListener = onClickListen
    }

    interface OnCancelListener {
        fun onCancel()
    }

    override fun initView() {

        // The listener runs before dismiss, so it is called while the dialog is still showing.
        findViewById<RoundTextView>(R.id.tv_cancle).setOnClickListener(View.OnClickListener {
            if (cancelListener != null) {
                cancelListener?.onCancel()
            }
            dismiss()
        })
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener(View.OnClickListener {
            if (confirmListener != null) {
                confirmListener?.onConfirm()
            }
            dismiss()
        })
        // Both null and "" hide the title view entirely, rather than showing a blank line.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        // A null content leaves the layout's default text.
        content?.let {
            findViewById<TextView>(R.id.tv_content).text = it
        }
        if (!showCancel) {
            findViewById<RoundTextView>(R.id.tv_cancle).visibility = View.GONE
        }
        // A null confirmText keeps the label from the layout.
        confirmText?.let {
            findViewById<RoundTextView>(R.id.tv_confirm).text = it
        }
        // mContext must be an Activity, because adjustLayout takes one.
        val activity = mContext as Activity?
        adjustLayout(activity!!, findViewById<FrameLayout>(R.id.fl_container), 1)
    }
}
