/*
 * Runs a basic calculator screen. Digit and operator buttons send text tokens to a Calculator,
 * which calls back through its Display to update the input field, the formula line and the result.
 * When a result arrives, its integer part is formatted by ChineseAmountConverter and a main-looper
 * Handler plays it one character at a time. The shown formula and input are then saved as a
 * history entry, with an id counter kept in MmkvStore. The calculator is created in initView, and
 * every click handler dereferences it with !!, so the handlers depend on initView having run
 * first.
 */
package com.bx.scan.bugoo.template.compute.science

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.util.NumberUtils.isError
import app.core.ui.main.agreement.showPopup
import app.calc.Calculator
import app.calc.CapitalDialog
import app.calc.LayoutPopupWindow
import app.calc.SoundPlayer
import app.cache.history.ClipboardUtils
import app.cache.history.ChineseAmountConverter
import app.cache.history.HistorySelectHelper
import app.cache.history.BasicHistoryRepository
import app.util.NumberUtils
import app.history.model.HistoryEntity
import app.calc.ui.ButtonLayout
import app.util.DensityUtils
import app.util.LogUtils
import app.util.MmkvStore
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseFragment

class BasicCalcFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null until initView creates it, and never cleared after that.
     */
    private var calculator: Calculator? = null
    private var popupWindow: LayoutPopupWindow? = null
    /**
     * Set once by the layout listener in initView. Until then, the history popup is created with
     * height 0.
     */
    private var popHeight = 0
    /**
     * The message code for read-aloud ticks. handleMessage ignores every other what.
     */
    private var typeWhat = 200
    /**
     * Set to false by showResult so that a repeated "=" does nothing. It is set back to true by
     * digit keys and by any onClick key other than equals, copy, history, capital and style.
     */
    private var allowEquals = true
    /**
     * Index of the last character played. It starts at -1 so that the first tick's increment lands
     * on 0.
     */
    var typingIndex = -1
    var typingText = ""

    // Plays the result one character at a time, every 500 ms
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Each tick drops any queued duplicate, advances the index, plays that character and
        // schedules the next tick. For typingText "12", "1" plays at 500 ms and "2" at 1000 ms.
        // The third tick moves the index to 2 and stops without rescheduling.
        override fun handleMessage(msg: Message) {
            if (msg.what == typeWhat) {
                removeMessages(typeWhat)
                typingIndex++
                if (typingIndex < typingText.length) {
                    SoundPlayer.playSound(typingText[typingIndex].toString())
                    sendEmptyMessageDelayed(typeWhat, 500)
                }
            }

        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_basic_calc

    override fun onClick(v: View) {
        // The four popup and utility keys leave both the playback and allowEquals untouched. Every
        // other key cancels the read-aloud.
        if (v.id != R.id.calc_btn_copy
            && v.id != R.id.calc_btn_history
            && v.id != R.id.calc_btn_capital
            && v.id != R.id.calc_btn_style
        ) {
            handler.removeMessages(typeWhat)
            // Equals is left out here so that a second "=" right after a result stays blocked.
            if (v.id != R.id.calc_btn_equal) {
                allowEquals = true
            }
        }

        when (v.id) {
            R.id.calc_btn_add -> {
                SoundPlayer.play(R.id.calc_btn_add)
                calculator!!.onInput("+")
            }

            R.id.calc_btn_sub -> {
                SoundPlayer.play(R.id.calc_btn_sub)
                calculator!!.onInput("-")
            }

            R.id.calc_btn_mul -> {
                SoundPlayer.play(R.id.calc_btn_mul)
                calculator!!.onInput("×")
            }

            R.id.calc_btn_div -> {
                SoundPlayer.play(R.id.calc_btn_div)
                calculator!!.onInput("÷")
            }

            R.id.calc_btn_brackets -> {
                SoundPlayer.play(300000)
                calculator!!.onInput("(")
            }

            R.id.calc_btn_erase -> {
                SoundPlayer.play(R.id.calc_btn_erase)
                // Erase goes through onAction with the calculator's deleteAction, not through
                // onInput.
                calculator!!.onAction(calculator!!.deleteAction)
            }

            R.id.calc_btn_percent -> {
                SoundPlayer.play(200000)
                calculator!!.onInput("%")
            }

            R.id.calc_btn_sign -> {
                SoundPlayer.play(R.id.calc_btn_sign)
                calculator!!.onInput("+/-")
            }

            R.id.calc_btn_decimal -> {
                SoundPlayer.play(".")
                calculator!!.onInput(".")
            }

            // The popup is sized by popHeight and opens below the ll_input_top header.
            R.id.calc_btn_history -> showPopup(requireActivity()) {
                popupWindow = HistorySelectHelper.createPopup(
                    requireActivity(),
                    popHeight, 0
                )
                popupWindow?.showAsDropDown(requireView().findViewById(R.id.ll_input_top))
            }

            R.id.calc_btn_equal -> {
                // Returns before any sound or input, so a repeated press is fully silent.
                if (!allowEquals) {
                    return
                }
                SoundPlayer.play(R.id.calc_btn_equal)
                calculator!!.onInput("=")
            }

            R.id.calc_btn_capital -> showPopup(requireActivity()) {
                calculator?.onInput("大写")
            }

            R.id.calc_btn_style -> {
                SoundPlayer.play(2131230866)
                // The style key clears the calculator through clearAction.
                calculator!!.onAction(calculator!!.clearAction)
            }

            R.id.calc_btn_copy -> showPopup(requireActivity()) {
                // Copies the text currently in the input field. An empty field is copied as "0".
                val input: CaEditText = requireView().findViewById(R.id.et_ca_input)
                var s = input.text.toString()
                if (s.isEmpty()) {
                    s = "0"
                }
                ClipboardUtils.copyText(s)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending tick so that no sound plays after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        calculator = Calculator()
        calculator?.setDisplay(object : Calculator.Display {
            override fun showText(displayStr: String?) {
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setText(displayStr)
            }

            override fun showResult(displayStr: String?) {
                // This is set even when the result is null or an error. Those results skip both
                // the read-aloud and the history entry.
                allowEquals = false
                if (displayStr != null && !isError(displayStr)) {
                    var result: String = displayStr
                    var dot = ""
                    // The split happens only when the dot is past index 0. For "3.25", result
                    // becomes "3" and dot becomes "25". A string that starts with "." is not
                    // split.
                    val dotIndex = displayStr.indexOf(".")
                    if (dotIndex > 0) {
                        result = displayStr.substring(0, dotIndex)
                        dot = displayStr.substring(dotIndex + 1)
                    }
                    var sign = ""
                    // If a "-" appears anywhere, the first character is removed and treated as the
                    // sign. For "-12.5", result goes from "-12" to "12" with sign "-".
                    if (result.contains("-")) {
                        result = result.substring(1)
                        sign = "-"
                    }
                    // An integer part longer than 16 characters skips the read-aloud, but the
                    // history entry is still added.
                    if (result.length <= 16) {
                        if (TextUtils.isEmpty(dot)) {
                            // "0" is never passed to ChineseAmountConverter.format.
                            if (result != "0") {
                                result = ChineseAmountConverter.format(result)
                            }
                            typingText = sign + result
                        } else {
                            // For "0.5", this yields "0" + "." + "5". For "-12.5", it yields "-" +
                            // format("12") + ".5".
                            typingText = sign + (if (result != "0") ChineseAmountConverter.format(result) else "0") + "." + dot
                        }
                        // Restarts playback from index -1 after 500 ms and cancels any sequence
                        // still running.
                        if (!TextUtils.isEmpty(typingText)) {
                            typingIndex = -1
                            handler.removeMessages(typeWhat)
                            handler.sendEmptyMessageDelayed(typeWhat, 500)
                        }
                    }
                    // The id is incremented and stored before the entry is added. When no id is
                    // stored yet, the default is 0, so the first entry gets id 1.
                    val memuId = MmkvStore.getInt("basic_history_id", 0) + 1
                    MmkvStore.putInt("basic_history_id", memuId)
                    // The entry records the text shown in the formula and input views at this
                    // moment, not displayStr itself.
                    BasicHistoryRepository.add(
                        HistoryEntity(
                            1,
                            memuId,
                            requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                            requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString(),
                            System.currentTimeMillis(),
                            false
                        )
                    )
                }
            }

            override fun showExpression(formula: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = formula
            }

            override fun toggleCase() {
                val input: CaEditText = requireView().findViewById(R.id.et_ca_input)
                // An empty field counts as "0". Commas are removed, so "1,234.5" becomes "1234.5".
                var result: String = if (TextUtils.isEmpty(input.text.toString())) {
                    "0"
                } else {
                    requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString()
                        .replace(",", "")
                }
                // The dialog opens only for a valid number that contains no "-" and no "N".
                // Anything else shows a short toast instead.
                if (NumberUtils.isValidNumber(result) && !result.contains("-") && !result.contains("N")) {
                    CapitalDialog(requireActivity(), result).show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })


        val inputLay: LinearLayout = requireView().findViewById(R.id.ll_input_top)
        // A one-shot listener: it removes itself on its first call, so the measurement runs only
        // once after layout.
        inputLay.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val inputLay2: LinearLayout = requireView().findViewById(R.id.ll_input_top)
                inputLay2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val rect = Rect()
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
                val sHeight = requireActivity().windowManager.defaultDisplay.height
                LogUtils.e("screen height $sHeight")
                val llHeight = requireView().findViewById<LinearLayout>(R.id.ll_input_top).height
                LogUtils.e("ll height $llHeight")
                LogUtils.e("reHeight height ${rect.top}")
                // popHeight is the screen height minus the header height minus 43 dp. For a 2000
                // px screen, a 300 px header and DensityUtils.dp(43f) returning 129, popHeight is
                // 1571.
                popHeight = sHeight - llHeight - DensityUtils.dp(43f)
                LogUtils.e("pop height $popHeight")
            }
        })
    }

    override fun initListener() {
        // The first ten entries of ButtonLayout.CALCULATOR.buttonIds are taken as digits 0 to 9.
        // The loop index is the digit sent, so those entries must be listed in digit order. These
        // listeners reset allowEquals and stop playback themselves, without going through onClick.
        for (i in 0 until 10) {
            requireView().findViewById<TextView>(ButtonLayout.CALCULATOR.buttonIds[i])
                .setOnClickListener {
                    allowEquals = true
                    handler.removeMessages(typeWhat)
                    SoundPlayer.play(i.toString())
                    calculator!!.onInput(i.toString())
                }
        }

        // All the remaining keys share onClick, which dispatches on the view id.
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_style).setOnClickListener(this)
    }


}
