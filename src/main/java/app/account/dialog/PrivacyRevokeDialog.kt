/*
 * Confirmation dialog for revoking consent to the privacy policy and user agreement. It gives
 * BaseDialog its layout, a 0.8 dim amount and no enter or exit animator. initView wires the two
 * buttons and builds the explanation text. Confirm notifies the registered listener before
 * dismissing, while cancel only dismisses.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.content.Context

import com.bx.scan.bugoo.R
import com.blankj.utilcode.util.SpanUtils
import com.bx.scan.bugoo.view.roundview.RoundTextView

import app.core.ui.main.agreement.setClickListener
import app.mode.ui.BaseDialog

class PrivacyRevokeDialog(
    context: Context,
) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_revoke
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Optional: when it is unset, confirm simply dismisses the dialog.
     */
    private var onConfirmListener: OnConfirmListener? = null

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        onConfirmListener = onClickListen
    }

    fun getOnConfirmListener(): OnConfirmListener? {
        return onConfirmListener
    }

    /**确认按钮点击接口**/
    interface OnConfirmListener {
        fun onConfirm()
    }


    override fun initView() {
        // The listener runs before dismiss, so it sees the dialog still showing.
        findViewById<RoundTextView>(R.id.tv_sure).setClickListener {
            this.onConfirmListener?.onConfirm()
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tv_cancel).setClickListener {
            dismiss()
        }

        // The app name from resources is inserted three times among fixed sentences. create() then
        // writes the assembled text into tv_content.
        SpanUtils.with(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(getContext().getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律法规规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(getContext().getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(getContext().getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

}
