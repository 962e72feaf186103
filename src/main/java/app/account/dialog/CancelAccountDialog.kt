/*
 * Shows a two-button confirmation dialog whose title, confirm label and rich-text body depend on
 * the type passed in: type 1 gets one wording and every other value gets the other. The confirm
 * button notifies the registered listener, if there is one, and then closes the dialog; cancel
 * only closes it.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView
import app.core.ui.main.agreement.bindClick
import app.mode.ui.BaseDialog

//注销账号弹窗
class CancelAccountDialog(context: Context, private val type: Int) : BaseDialog(context) {

    var onConfirmListener: OnConfirmListener? = null
        private set

    /**
     * Must be called before the confirm button is tapped; with no listener set, confirming only
     * dismisses the dialog.
     */
    fun setOnClickListen(onClickListen: OnConfirmListener) {
        onConfirmListener = onClickListen
    }

    override fun getInAnimator(): AnimatorSet? = null

    override fun getOutAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        if (type == 1) {
            findViewById<RoundTextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml renders the font tag, so the warning phrase shows in red inside the
            // body text.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<RoundTextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        findViewById<RoundTextView>(R.id.tv_sure).bindClick {
            onConfirmListener?.onConfirm()
            dismiss()
        }

        findViewById<RoundTextView>(R.id.tv_cancel).bindClick {
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_cancel_account

    interface OnConfirmListener {
        fun onConfirm()
    }
}
