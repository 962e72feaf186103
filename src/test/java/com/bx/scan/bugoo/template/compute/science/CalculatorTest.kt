/*
 * Drives both calculator screens of CalculatorActivity through their fragments' keys and checks
 * the histories they store. It also feeds keys straight into a bare Calculator, and checks the
 * Evaluator and ExpressionEngine directly. The @Before step resets shared static state, such as
 * the preference instances, the angle mode, the guide flag and allowEqual, because that state
 * would otherwise carry over from one test to the next. Scientific keys are split over three
 * fragments: digits and "=" are on the science view, and function keys are on the first and second
 * kind pages. A test therefore presses keys across several views in one expression.
 */
package com.bx.scan.bugoo.template.compute.science

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cache.history.ExpressionEngine
import app.cache.history.Evaluator
import app.cache.history.HistoryRepository
import app.cache.history.HistorySelectHelper
import app.cache.history.BasicHistoryRepository
import app.calc.CapitalDialog
import app.calc.Calculator
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.util.AppPreferences
import app.history.model.Complex
import app.history.model.HistoryEntity
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.science.adapter.HistoryAdapter
import com.bx.scan.bugoo.template.compute.widget.CalcEraseJPButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The scientific and basic calculator, their histories, and the expression engine under them. */
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    @Before
    fun setUp() {
        // Clearing the cached SpUtils instances makes later reads start from the preferences of
        // this test's application.
        SpUtils.instances.clear()
        AgreementStore.setAgreed(true)
        // isGuideFirst set to true keeps the first-run guide from covering the keys. The guide
        // test turns it off again.
        SpUtils.get().putBoolean("isGuideFirst", true)
        // Angle mode 2 is degrees, which is why sin 30 gives 0.5 below. Pressing the angle key
        // changes it to 1, which is radians.
        Complex.angleMode = 2
        JYScienceCalcFragment.allowEqual = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every key is followed by idle, so each key's effect has settled before the next key is
     * pressed.
     */
    private fun press(root: View, vararg ids: Int) = ids.forEach { root.findViewById<View>(it).performClick(); idle() }

    private fun startCalculator(): CalculatorActivity =
        Robolectric.buildActivity(CalculatorActivity::class.java).setup().get().also { idle() }

    private fun fragment(activity: CalculatorActivity, type: Class<out Fragment>): Fragment =
        activity.supportFragmentManager.fragments.first { type.isInstance(it) }

    /** Feeds keys to a Calculator as the fragments do and returns what the display shows. */
    private fun calc(vararg keys: String): List<String> {
        // Only showText is recorded, so the list holds each text the display showed, in order, one
        // entry per update.
        val shown = ArrayList<String>()
        val c = Calculator()
        c.setDisplay(object : Calculator.Display {
            override fun showText(text: String?) { shown.add(text ?: "") }
            override fun showResult(text: String?) {}
            override fun showExpression(text: String?) {}
            override fun toggleCase() {}
        })
        keys.forEach { c.onInput(it) }
        return shown
    }

    @Test
    fun basicCalculatorComputesAndKeepsHistoryInThePopup() {
        val activity = startCalculator()
        val view = fragment(activity, BasicCalcFragment::class.java).requireView()
        // 2+3×4 = 14, so multiplication binds before addition. The formula line keeps the keys as
        // typed, followed by "=".
        press(view, R.id.two, R.id.calc_btn_add, R.id.three, R.id.calc_btn_mul, R.id.four, R.id.calc_btn_equal)
        assertEquals("14", view.findViewById<TextView>(R.id.et_ca_input).text.toString())
        assertEquals("2+3×4=", view.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        press(view, R.id.nine, R.id.calc_btn_div, R.id.four, R.id.calc_btn_equal)
        assertEquals("2.25", view.findViewById<TextView>(R.id.et_ca_input).text.toString())
        // Each "=" that produces a result adds one history row, oldest first.
        assertEquals(listOf("14", "2.25"), BasicHistoryRepository.loadHistory().map { it.result })

        // the popup lists the rows (plus its placeholder row); edit, select all and delete empties the store
        val popup = HistorySelectHelper.createPopup(activity, 1000, 0)
        val content = popup.contentView
        // The adapter has two history rows plus one placeholder row, which gives 3.
        assertEquals(3, content.findViewById<RecyclerView>(R.id.rv_history_list).adapter!!.itemCount)
        content.findViewById<View>(R.id.btn_edit).performClick()
        assertEquals("删除", content.findViewById<TextView>(R.id.btn_delete).text.toString())
        content.findViewById<View>(R.id.checkbox).performClick() // all on
        content.findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_determine).performClick()
        assertTrue(BasicHistoryRepository.loadHistory().isEmpty())
    }

    @Test
    fun historyPopupDeletesOnlyTheSelectedRows() {
        // Rows with ids 1 and 2 are stored before the activity starts, so the popup lists them.
        BasicHistoryRepository.add(HistoryEntity(1, 1, "1+1=", "2", 1L, false))
        BasicHistoryRepository.add(HistoryEntity(1, 2, "2+2=", "4", 2L, false))
        val activity = startCalculator()
        val content = HistorySelectHelper.createPopup(activity, 1000, 0).contentView
        content.findViewById<View>(R.id.btn_edit).performClick()
        val adapter = content.findViewById<RecyclerView>(R.id.rv_history_list).adapter as
            com.bx.scan.bugoo.template.compute.science.adapter.HistoryAdapter
        // Setting flag marks just this row as selected, so the delete removes only id 1.
        adapter.items.first { it.id == 1 }.flag = true
        content.findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_determine).performClick()
        assertEquals(listOf(2), BasicHistoryRepository.loadHistory().map { it.id })
    }

    @Test
    fun scientificCalculatorKeysAngleModeAndHistory() {
        val activity = startCalculator()
        activity.findViewById<View>(R.id.ll_science).performClick()
        idle()
        val science = fragment(activity, JYScienceCalcFragment::class.java).requireView()
        val first = fragment(activity, FirstKindFragment::class.java).requireView()
        val second = fragment(activity, SecondKindFragment::class.java).requireView()
        val input = science.findViewById<TextView>(R.id.et_ca_input)

        // Degrees: sin 30 = 0.5.
        press(first, R.id.calc_btn_sin); press(science, R.id.three, R.id.zero, R.id.calc_btn_equal)
        assertEquals("0.5", input.text.toString())
        press(science, R.id.five, R.id.calc_btn_negate, R.id.calc_btn_equal)
        assertEquals("120", input.text.toString())
        // a function key after "=" goes on from the result, so clear first
        press(science, R.id.calc_btn_clear); press(second, R.id.calc_btn_prescribe_2); press(science, R.id.nine, R.id.calc_btn_equal)
        assertEquals("3", input.text.toString())
        press(science, R.id.seven); press(second, R.id.calc_btn_mod); press(science, R.id.three, R.id.calc_btn_equal)
        assertEquals("1", input.text.toString())
        press(science, R.id.calc_btn_clear); press(first, R.id.calc_btn_lg); press(science, R.id.one, R.id.zero, R.id.zero, R.id.calc_btn_equal)
        assertEquals("2", input.text.toString())

        // 弧度制: sin(π÷2) = 1
        press(science, R.id.calc_btn_angle)
        assertEquals("弧度制", science.findViewById<TextView>(R.id.calc_btn_angle).text.toString())
        assertEquals(1, Complex.angleMode)
        press(science, R.id.calc_btn_clear); press(first, R.id.calc_btn_sin); press(science, R.id.calc_btn_π, R.id.calc_btn_div, R.id.two, R.id.calc_btn_equal)
        assertEquals("1", input.text.toString())

        press(science, R.id.five, R.id.calc_btn_div, R.id.zero, R.id.calc_btn_equal)
        // Division by zero shows the error text, and no history row is added for it.
        assertEquals("表达式错误", input.text.toString())
        // errors are not kept; the six results are, newest last, and HistoryActivity lists them
        assertEquals(listOf("0.5", "120", "3", "1", "2", "1"), HistoryRepository.loadHistory().map { it.result })
        // The stored id counter goes up once for each saved result, so six results leave it at 6.
        assertEquals(6, AppPreferences.getInt("science_history_id", 0))

        // Type 1 makes HistoryActivity list the science history, which holds the six rows checked
        // above.
        val intent = android.content.Intent(activity, HistoryActivity::class.java).putExtra("type", 1)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        assertEquals(6, history.findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount)
        history.findViewById<View>(R.id.tv_delete).performClick()
        // Confirming the dialog deletes every row and shows the empty-state view.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_determine).performClick()
        assertTrue(HistoryRepository.loadHistory().isEmpty())
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.rl_empty).visibility)
    }

    @Test
    fun firstRunGuideShowsTwoPagesUntilSkipped() {
        // With the flag false the guide shows. The first skip tap moves to page two, and the
        // second closes the guide and stores the flag as true.
        SpUtils.get().putBoolean("isGuideFirst", false)
        val activity = startCalculator()
        activity.findViewById<View>(R.id.ll_science).performClick()
        idle()
        activity.findViewById<View>(R.id.iv_left_scroll) // page 1
        activity.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(activity.findViewById<View>(R.id.iv_angle) != null)
        activity.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(activity.findViewById<View>(R.id.tv_skip) == null)
        assertTrue(SpUtils.get().getBoolean("isGuideFirst", false))
    }

    @Test
    fun capitalKeyShowsTheChineseAmount() {
        val activity = startCalculator()
        val view = fragment(activity, BasicCalcFragment::class.java).requireView()
        // The display reads 1234.56, which the capital dialog writes as 壹仟贰佰叁拾肆元伍角陆分.
        press(view, R.id.one, R.id.two, R.id.three, R.id.four, R.id.calc_btn_decimal, R.id.five, R.id.six, R.id.calc_btn_capital)
        // the capital key reads the display, which shows the typed number
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_result).text.toString())
        val dialog = CapitalDialog(activity, "12.")
        dialog.show()
        // A trailing point with no decimals counts as a whole amount, so the text ends in 整.
        assertEquals("壹拾贰元整", dialog.findViewById<TextView>(R.id.tv_result).text.toString())
    }

    @Test
    fun calculatorRulesAndEngineErrors() {
        // unclosed brackets are closed at "=", a bare "=" does nothing
        assertEquals("5", calc("(", "2", "+", "3", "=").last())
        assertEquals(listOf(""), calc("="))
        // factorial of a number of three digits or more is refused before the engine runs
        assertEquals("值太大了，超出范围", calc("1", "0", "0", "!", "=").last())
        // the "point" setting limits the result's decimals
        AppPreferences.putInt("point", 2)
        assertEquals("0.67", calc("2", "÷", "3", "=").last())

        // evaluate returns an array whose first entry is the text shown. Syntax errors, unknown
        // functions, a non-integer factorial and tan 90 in degrees all give the same error text.
        assertEquals("表达式错误", Evaluator.evaluate("2+")[0])
        assertEquals("表达式错误", Evaluator.evaluate(")2(")[0])
        assertEquals("表达式错误", Evaluator.evaluate("nosuch(2)")[0])
        assertEquals("表达式错误", Evaluator.evaluate("fact(2.5)")[0])
        assertEquals("表达式错误", Evaluator.evaluate("tan(90)")[0])
        assertEquals("值太大了，超出范围", Evaluator.evaluate("(99+1)!")[0])
        // Unary minus, E notation, sum over x from 1 to 10 (which is 55) and gcd are all handled
        // by the engine.
        assertEquals(listOf("2.0*i", "true"), Evaluator.evaluate("√(-4)").toList())
        assertEquals("-6.0", Evaluator.evaluate("2*-3")[0])
        assertEquals("1502.0", Evaluator.evaluate("1.5E+3+2")[0])
        assertEquals("55.0", Evaluator.evaluate("sum(x,1,10)")[0])
        assertEquals("4.0", Evaluator.evaluate("gcd(12,8)")[0])
    }

    @Test
    fun calculatorInputKeepsDisplayAndEvaluationInStep() {
        // a number typed on both sides of the angle key is one number, shown and evaluated
        assertEquals(listOf("1", "12", "12", "12"), calc("1", "degrees", "2", "="))
        // a factorial too large for one expression does not refuse the next one
        assertEquals("5", calc("1", "0", "0", "!", "=", "2", "+", "3", "=").last())
        // a point after an operator starts the next number, also after an earlier point
        assertEquals(listOf("5", "5+", "5+0.", "5+0.3", "5+0.3", "5.3"), calc("5", "+", ".", "3", "="))
        // 1.5 + 0.5 = 2.
        assertEquals("2", calc("1", ".", "5", "+", ".", "5", "=").last())
        // going on from a result in exponent form or from a zero result uses that result
        assertEquals("4.0E-4", calc("1", "÷", "1", "0", "0", "0", "0", "+", "1", "÷", "1", "0", "0", "0", "0", "=", "×", "2", "=").last())
        // 5 − 5 = 0, then sin 30 in degrees gives 0.5.
        assertEquals("0.5", calc("5", "-", "5", "=", "sin", "3", "0", "=").last())
    }

    @Test
    fun historyHeadersFollowTheRowAboveAndEraseStopsOnCancel() {
        val activity = startCalculator()
        // The first two rows are 1 s apart, and the third is three days later.
        val day = 1_700_000_000_000L
        val adapter = HistoryAdapter(activity, mutableListOf(HistoryEntity(1, 1, "1+1=", "2", day, false),
            HistoryEntity(1, 2, "2+2=", "4", day + 1000, false), HistoryEntity(1, 3, "3+3=", "6", day + 3 * 86_400_000L, false)))
        val holders = (0..2).map { adapter.onCreateViewHolder(FrameLayout(activity), 0) as HistoryAdapter.HistoryViewHolder }
        // Binding in reverse order still hides only row 1's date. This shows each row compares its
        // date with the row above, not with the last row bound.
        listOf(2, 1, 0).forEach { adapter.onBindViewHolder(holders[it], it) } // scrolling up
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), holders.map { it.dateView.visibility })

        var erased = 0
        val erase = CalcEraseJPButton(activity).apply { setOnEraseListener { erased++ } }
        // The press erases once straight away. The cancel stops the repeat, so idling 2 s
        // afterwards adds no more erases.
        erase.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        erase.onTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, erased)
    }

    @Test
    fun recreatedCalculatorShowsOneScreenWithWorkingKeys() {
        val controller = Robolectric.buildActivity(CalculatorActivity::class.java).setup()
        idle()
        controller.get().findViewById<View>(R.id.ll_science).performClick()
        idle()
        // After recreate, the fragments restored from saved state must leave only one calculator
        // visible.
        val activity = controller.recreate().get().also { idle() }
        val calculators = activity.supportFragmentManager.fragments.filter { it is BasicCalcFragment || it is JYScienceCalcFragment }
        assertEquals(1, calculators.count { !it.isHidden })
        activity.findViewById<View>(R.id.ll_science).performClick()
        idle()
        val science = fragment(activity, JYScienceCalcFragment::class.java).requireView()
        // √9 = 3, which shows the keys on the restored fragments still reach the calculator.
        press(fragment(activity, SecondKindFragment::class.java).requireView(), R.id.calc_btn_prescribe_2)
        press(science, R.id.nine, R.id.calc_btn_equal)
        assertEquals("3", science.findViewById<TextView>(R.id.et_ca_input).text.toString())
    }

    @Test
    fun engineKeepsErrorsApproachesLimitsFromEverySideAndPlacesCotsPole() {
        // an operand that fails on a later pass over the same text is an error, not NaN
        assertEquals("表达式错误", Evaluator.evaluate("prod(x+fact(2-x),1,3)")[0])
        // an infinite lower bound whose half overflows fails as the same integral written the other way round
        assertEquals("表达式错误", Evaluator.evaluate("integral(exp(-x),1E6,∞)")[0])
        assertEquals("表达式错误", Evaluator.evaluate("integral(exp(x),-∞,-1E6)")[0])
        // √x jumps across the negative reals, so its limit at -1 differs from below and above
        assertEquals("函数可能没有收敛到预期精度", ExpressionEngine("lim(√x,-1)").solve().message)
        // cot's pole is at 0; in radians 90 is an ordinary point
        assertEquals("表达式错误", Evaluator.evaluate("cot(0)")[0])
        // In radians, cot 90 = cos 90 ÷ sin 90 ≈ −0.4481 ÷ 0.8940 ≈ −0.5012.
        Complex.angleMode = 1
        assertEquals(-0.5012, Evaluator.evaluate("cot(90)")[0].toDouble(), 1e-4)
        // The angle mode is set back to degrees, the value setUp also uses.
        Complex.angleMode = 2
    }
}
