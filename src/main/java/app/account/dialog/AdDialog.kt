/*
 * Shows a closable dialog that passes its container frame to showAdView with argument 1 when two
 * BasisTaskImpl switches are both on, and otherwise closes itself during view setup. Every close
 * goes through the overridden dismiss, which notifies an optional listener before the base dialog
 * closes.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView

import app.core.ui.main.agreement.showAdView
import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ext.BasisTaskImpl

class AdDialog(mcontext: Activity) : BaseDialog(mcontext, false) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_ad
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Both switch checks must return true. If either is false, the dialog dismisses itself
        // inside initView, before the user can interact with it.
        if (BasisTaskImpl.isTotalWOnoff() && BasisTaskImpl.isInsideLOnoff()) {
            (mContext as Activity).showAdView(findViewById<FrameLayout>(R.id.fl_container), 1)
        } else {
            dismiss()
        }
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

    private var dismissListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    /**
     * The listener runs before super.dismiss on every call. This includes the close icon and the
     * automatic dismiss in initView.
     */
    override fun dismiss() {
        dismissListener?.onDismiss()
        super.dismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
