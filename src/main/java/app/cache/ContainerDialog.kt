/*
 * Shows a dialog with a FrameLayout that the loadContainer extension fills and a cancel button
 * that closes it, at width ratio 0.8 with no header or footer.
 */
package app.cache

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import app.core.ui.main.agreement.loadContainer
import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class ContainerDialog(context: Context) : BaseDialog(context) {
    private val layoutRes = R.layout.dialog_container
    override fun getLayoutId(): Int = layoutRes

    override fun headerView(): Nothing? = null

    override fun footerView(): Nothing? = null

    override fun getWidthRatio(): Float = 0.8f

    @SuppressLint("SetTextI18n")
    override fun initView() {
        (mContext as Activity).loadContainer(findViewById<FrameLayout>(R.id.fl_container))
        findViewById<RoundTextView>(R.id.bt_cancle).setOnClickListener { dismiss() }
    }
}
