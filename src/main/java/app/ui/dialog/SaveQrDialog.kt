/*
 * Shows a dialog whose framed layout is passed to saveViewAsImage during view setup, before either
 * button is tapped. The close icon and the save button each call their own listener method, if a
 * listener is set, and then dismiss the dialog. The dim amount is 0.8 and there are no animators.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.ui.main.agreement.saveViewAsImage
import app.mode.ui.BaseDialog
import app.util.ClickBinder
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class SaveQrDialog(context: Context) : BaseDialog(context) {

    private var onActionListener: OnActionListener? = null

    override fun initView() {
        // The as cast throws ClassCastException when the host context is not an Activity.
        val activity = getHostContext() as Activity
        val layout = findViewById<FrameLayout>(R.id.fy_qr_save)
        // The save button does not repeat this call; it only notifies the listener.
        activity.saveViewAsImage(layout, 1)
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_colse), object : ClickBinder.OnClickListener {
            override fun onClick() {
                getOnActionListener()?.onClose()
                dismiss()
            }
        })
        ClickBinder.bindClick(findViewById<RoundTextView>(R.id.tv_save), object : ClickBinder.OnClickListener {
            override fun onClick() {
                getOnActionListener()?.onSave()
                dismiss()
            }
        })
    }

    fun setOnActionListener(onClickListen: OnActionListener) {
        onActionListener = onClickListen
    }

    fun getOnActionListener(): OnActionListener? = onActionListener

    override fun getLayoutId(): Int = R.layout.dialog_save_qr

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    interface OnActionListener {
        fun onSave()

        fun onClose()
    }
}
