/*
 * Lets the user pick an age from a wheel holding the strings "5" to "70" and hands it back as an
 * Int. initView fills the wheel and wires its buttons: scrolling updates selectedAge, confirm
 * passes that value to listener and closes the dialog, and cancel closes it with no callback.
 */
package app.cache

import android.content.Context
import app.mode.ui.BaseDialog
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.document.WheelView
import com.bx.scan.bugoo.view.roundview.RoundTextView

class AgeSelectDialog(context: Context) : BaseDialog(context) {

    var listener: OnAgeSelectListener? = null
    /**
     * There are 66 entries, and position i holds age i + 5, so selectAge(30) maps to index 25.
     */
    private var ages: List<String> = (5..70).map { it.toString() }
    /**
     * This value is reported on confirm even if the wheel was never scrolled.
     */
    private var selectedAge = 5
    private val layoutRes = R.layout.dialog_age_select

    override fun getLayoutId(): Int = layoutRes

    override fun headerView(): Nothing? = null

    override fun footerView(): Nothing? = null

    override fun getWidthRatio(): Float = 0.8f

    fun selectAge(age: Int){
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(ages.indexOf(age.toString()))
    }

    override fun initView() {
        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(ages)
        findViewById<WheelView>(R.id.scroll_age_select_age).setOnWheelViewListener { s, list ->
            selectedAge = list.toInt()
        }

        findViewById<RoundTextView>(R.id.tv_age_select_sure).setOnClickListener {
            listener?.onAgeSelected(selectedAge)
            dismiss()
        }

        findViewById<RoundTextView>(R.id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface OnAgeSelectListener {
        fun onAgeSelected(age: Int)
    }
}
