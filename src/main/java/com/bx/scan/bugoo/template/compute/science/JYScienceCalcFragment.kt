/*
 * Runs a scientific calculator screen. Each button tap becomes an input symbol or an action sent
 * to one Calculator. The Calculator reports back through a Display callback that fills the formula
 * and input views. The two pager pages are built with that same Calculator and the same handler,
 * so their keys feed one expression. A numeric result is read aloud one character at a time by a
 * handler message that reschedules itself, and it is also saved as a history entry. The shared
 * allowEqual flag ignores a second "=" until some other key is pressed, and a two-page guide shows
 * until its skip button stores a flag.
 */
package com.bx.scan.bugoo.template.compute.science

import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.listener.OnPageChangedListener
import com.app.hubert.guide.model.GuidePage
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseFragment
import app.util.NumberUtils.isError
import app.core.ui.main.agreement.openGuard
import app.calc.ui.ButtonLayout
import app.calc.AngleDialog
import app.calc.Calculator
import app.calc.CapitalDialog
import app.calc.SoundPlayer
import app.history.model.HistoryEntity
import app.cache.history.ChineseAmountConverter
import app.cache.history.HistoryRepository
import app.cache.history.ClipboardUtils
import app.util.NumberUtils
import app.core.ui.main.util.AppPreferences
import app.util.LogUtils
import app.util.DensityUtils
import app.util.SpUtils
import app.util.ToastUtil
import kotlinx.android.synthetic.main.activity_ca.*

class JYScienceCalcFragment : BaseFragment(), View.OnClickListener {
    // Set once, after the first layout pass, to the screen height minus the top bar height minus
    // 43dp.
    private var popHeight = 0
    private var adapter: MyAdapter? = null
    var presenter: Calculator? = Calculator()
    private val fragments: MutableList<Fragment> = ArrayList()
    // Holds the value most recently sent by the angle key: presenter.angle1 after switching to
    // radians, presenter.angle2 after switching back.
    private var angleMode = "角度制"
    // Text the handler reads aloud; typingIndex is the position of the last character played, and
    // -1 means none has been played yet.
    var expression = ""
    var typingIndex = -1
    // Each msgWhat message plays the next character and posts another message 500 ms later until
    // the text runs out. For "-12", the plays are "-", "1" and "2", 500 ms apart. Removing pending
    // messages first keeps only one chain running.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        //逐字播报计算结果
        override fun handleMessage(msg: Message) {
            if (msg.what == msgWhat) {
                removeMessages(msgWhat)
                typingIndex++
                if (typingIndex < expression.length) {
                    SoundPlayer.playSound(expression[typingIndex].toString())
                    sendEmptyMessageDelayed(msgWhat, 500)
                }
            }
        }
    }
    // Both pages receive the presenter and handler declared above, so they must stay declared
    // after those fields or they would get uninitialised values.
    private val firstKindFragment = FirstKindFragment(presenter!!, handler)

    private val secondKindFragment = SecondKindFragment(presenter!!, handler)
    override fun onClick(view: View?) {
        // Any key except copy and history stops the speech chain, and any key except copy, history
        // and "=" allows "=" again.
        if (view!!.id != R.id.calc_btn_copy && view.id != R.id.calc_btn_history) {
            handler.removeMessages(msgWhat)
            if (view.id != R.id.calc_btn_equal) {
                allowEqual = true
            }
        }
        when (view.id) {
            R.id.calc_btn_add -> {
                SoundPlayer.play(R.id.calc_btn_add)
                presenter!!.onInput("+")
            }

            R.id.calc_btn_angle -> {
                SoundPlayer.play(100000)
                // The toggle decides by the button's current label; if the label matches neither
                // string, the previous angleMode is still sent unchanged.
                var angleText = calc_btn_angle.text
                if (angleText == "角度制") {
                    calc_btn_angle.text = "弧度制"
                    ToastUtil.show("已切换到弧度制")
                    angleMode = presenter!!.angle1
                } else if (angleText == "弧度制") {
                    calc_btn_angle.text = "角度制"
                    ToastUtil.show("已切换到角度制")
                    angleMode = presenter!!.angle2
                }
                presenter!!.onInput(angleMode)
            }

            // Copying an empty input copies "0" instead.
            R.id.calc_btn_copy -> requireActivity().openGuard {
                val result = et_ca_input.text.toString()
                ClipboardUtils.copyText(if (result.isEmpty()) "0" else result)
            }

            R.id.calc_btn_decimal -> {
                SoundPlayer.play(".")
                presenter!!.onInput(".")
            }
            R.id.calc_btn_div -> {
                SoundPlayer.play(R.id.calc_btn_div)
                presenter!!.onInput("÷")
            }
            R.id.calc_btn_e -> {
                SoundPlayer.play(100000)

                presenter!!.onInput("e")
            }
            R.id.calc_btn_equal -> {
                // showResult clears allowEqual, so pressing "=" again right after a result does
                // nothing until another key sets it back.
                if (!allowEqual) {
                    return
                }
                SoundPlayer.play(R.id.calc_btn_equal)
                presenter!!.onInput("=")
            }
            R.id.calc_btn_clear -> {
                SoundPlayer.play(R.id.calc_btn_clear)
                // Clear and erase go through onAction with the presenter's own action values, not
                // through onInput.
                presenter!!.onAction(presenter!!.clearAction)
            }
            R.id.calc_btn_erase -> {
                SoundPlayer.play(R.id.calc_btn_erase)
                presenter!!.onAction(presenter!!.deleteAction)
            }
            R.id.calc_btn_mul -> {
                SoundPlayer.play(R.id.calc_btn_mul)
                presenter!!.onInput("×")
            }
            R.id.calc_btn_negate -> {
                SoundPlayer.play(100000)

                // The negate key sends "!" to the calculator.
                presenter!!.onInput("!")
            }
            R.id.calc_btn_percent -> {
                SoundPlayer.play(200000)
                presenter!!.onInput("%")
            }
            R.id.calc_btn_sub -> {
                SoundPlayer.play(R.id.calc_btn_sub)

                presenter!!.onInput("-")
            }
            R.id.calc_btn_π -> {
                SoundPlayer.play(100000)

                presenter!!.onInput("π")
            }
            R.id.calc_btn_history -> requireActivity().openGuard {
                val intent = Intent(requireActivity(), HistoryActivity::class.java)
                intent.putExtra("type", 1)
                requireActivity().startActivity(intent)
            }
        }
    }

    // Removing every message stops the speech chain so it doesn't keep playing after the fragment
    // is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        //将handler里面的消息和runnable都移除
        handler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        fragments.add(firstKindFragment)
        fragments.add(secondKindFragment)
        adapter = MyAdapter(
            requireActivity(),
            requireActivity().supportFragmentManager,
            fragments as MutableList<Fragment>
        )
        v_pager.adapter = adapter
        presenter!!.setDisplay(object :
            Calculator.Display {
            override fun showText(expr: String?) {
                et_ca_input.setText(expr)
            }

            override fun showResult(result: String?) {
                // Cleared for every result, even an error, so "=" stays blocked until the next
                // key.
                allowEqual = false
                // Speech and the history entry only happen for a numeric result.
                if (result != null && !isError(result)) {
                    var integerPart = result
                    var fractionalPart = ""
                    var sign = ""

                    // 分割整数和小数部分
                    if (result.indexOf(".") > 0) {
                        // The split happens only when the dot is past index 0. For "-1234.5" this
                        // gives "-1234" and "5", and the sign is then removed so the integer part
                        // is "1234".
                        integerPart = result.substring(0, result.indexOf("."))
                        fractionalPart = result.substring(result.indexOf(".") + 1)
                    }

                    // 处理负号
                    if (integerPart.startsWith("-")) {
                        integerPart = integerPart.substring(1)
                        sign = "-"
                    }
                    // Integer parts longer than 16 digits are not read aloud, but the history
                    // entry below is still saved.
                    if (integerPart.length <= 16) {
                        // "-1234.5" becomes "-" + format("1234") + "." + "5", while "0.5" keeps
                        // its "0" as is.
                        expression = if (TextUtils.isEmpty(fractionalPart)) {
                            // "0" bypasses ChineseAmountConverter.format and is kept as it is.
                            sign + if (integerPart != "0") ChineseAmountConverter.format(integerPart) else "0"

                        } else {
                            sign + (if (integerPart != "0") ChineseAmountConverter.format(integerPart) else "0") + "." + fractionalPart

                        }
                        if (!TextUtils.isEmpty(expression)) {
                            // Starting again from -1 makes the first delayed message play index 0.
                            typingIndex = -1
                            handler.removeMessages(msgWhat)
                            handler.sendEmptyMessageDelayed(msgWhat, 500)
                        }
                    }
                    // Adds one to a stored counter, so every saved result gets a new id; the first
                    // one saved is 1.
                    val id = AppPreferences.getInt("science_history_id", 0) + 1
                    AppPreferences.putInt("science_history_id", id)
                    // Reads the views as they stand when showResult runs, so the entry records
                    // whatever formula and input text they show at that moment.
                    val fml = tv_ca_formula.text.toString()
                    val rest = et_ca_input.text.toString()
                    val date = System.currentTimeMillis()
                    HistoryRepository.upsert(HistoryEntity(1, id, fml, rest, date, false))
                }
            }

            override fun showExpression(formula: String?) {
                tv_ca_formula.text = formula
            }

            override fun toggleCase() {
                // Empty input counts as "0" and commas are removed, so "1,234" is checked as
                // "1234".
                var reco = if (et_ca_input.text.toString().isEmpty()) "0" else et_ca_input.text.toString().replace(",","")
                // 确保数字有效性
                if (NumberUtils.isValidNumber(reco) && !reco.startsWith("-") && !reco.startsWith("N")) {
                    CapitalDialog(requireActivity(), reco).show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })

        calc_btn_div.setOnClickListener(this)
        calc_btn_mul.setOnClickListener(this)
        calc_btn_sub.setOnClickListener(this)
        calc_btn_add.setOnClickListener(this)
        calc_btn_decimal.setOnClickListener(this)
        calc_btn_equal.setOnClickListener(this)
        calc_btn_clear.setOnClickListener(this)
        calc_btn_erase.setOnClickListener(this)
        calc_btn_π.setOnClickListener(this)
        calc_btn_e.setOnClickListener(this)

        calc_btn_percent.setOnClickListener(this)
        calc_btn_negate.setOnClickListener(this)
        calc_btn_angle.setOnClickListener(this)
        calc_btn_copy.setOnClickListener(this)
        calc_btn_history.setOnClickListener(this)
        // Returning true consumes the long press, so the angle toggle in onClick doesn't also
        // fire.
        calc_btn_angle.setOnLongClickListener{
            AngleDialog(requireActivity()).show()
            true
        }
        ll_science_top.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            //当布局的状态或者控件的可见性发生改变回调的接口
            override fun onGlobalLayout() {
                //这一步很重要，使用了就要移除
                ll_science_top.viewTreeObserver.removeOnGlobalLayoutListener(this)
                //窗口的可见区域存储在这个Rect里
                val r = Rect()
                //activity显示区域大小
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = requireActivity().windowManager.defaultDisplay.height
                LogUtils.e("screen height $screenHeight")
                // The listener removes itself first, so this measurement runs only once, from the
                // first layout.
                val height = ll_science_top.height
                LogUtils.e("ll height $height")
                val reHeight =  r.top
                LogUtils.e("reHeight height ${reHeight}")
                // popHeight leaves out the top bar and another 43dp from the full display height.
                popHeight = screenHeight - height-DensityUtils.dp(43F)
                LogUtils.e("pop height ${popHeight}")
            }
        })
        showGuide()
    }

    override fun initListener() {
        for (i in 0..9) {
            // Digit i is bound to buttonIds[i], so the first ten ids must be in 0–9 order. Each
            // digit key re-enables "=", stops speech, plays the digit and sends it as input.
            view!!.findViewById<TextView>(ButtonLayout.CALCULATOR.buttonIds[i])
                .setOnClickListener {
                    allowEqual = true

                    handler.removeMessages(msgWhat)
                    SoundPlayer.play(i.toString())
                    presenter!!.onInput(i.toString())
                }
        }
    }

    companion object {
        /**
         * Kept in the companion object, so every instance of this fragment shares the same flag
         * and message code.
         */
        var allowEqual = true
        var msgWhat = 100

    }

    private fun showGuide() {
        // Once the stored flag is true the guide never shows. alwaysShow(true) means this flag is
        // the only thing deciding whether it appears.
        val show = SpUtils.get().getBoolean("isGuideFirst", false)
        if (show) {
            return
        }
        val builder = NewbieGuide.with(this).setLabel("science")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onRemoved(c: Controller?) {
                    Log.e("guide ", "引导层隐藏")
                }

                override fun onShowed(c: Controller?) {
                    Log.e("guide ", "引导层显示")
                }
            })
            .setOnPageChangedListener(object : OnPageChangedListener {
                override fun onPageChanged(i: Int) {
                    Log.e("guide ", "引导页切换：${i}")
                }
            })

        // The first page uses R.id.tv_skip through setLayoutRes and does not write the flag, so
        // skipping there still shows the guide next time.
        builder.addGuidePage(
            GuidePage.newInstance()
                .setLayoutRes(R.layout.view_guide_simple, R.id.tv_skip)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                    override fun onLayoutInflated(view: View?, controller: Controller?) {
                        val ivLeft: ImageView = view!!.findViewById(R.id.iv_left_scroll)
                        val ivRight: ImageView = view.findViewById(R.id.iv_right_scroll)
                        Glide.with(requireActivity()).load(2131493063).into(ivLeft)
                        Glide.with(requireActivity()).load(2131493083).into(ivRight)
                    }
                })

        ).addGuidePage(
            GuidePage.newInstance()
                .setLayoutRes(2131427567)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                    override fun onLayoutInflated(view: View?, controller: Controller?) {
                        val ivAngle: ImageView = view!!.findViewById(R.id.iv_angle)
                        Glide.with(requireActivity()).load(2131493044).into(ivAngle)
                        val tvSkip : TextView = view.findViewById(R.id.tv_skip)
                        tvSkip.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // This is the only place the flag is set, so only the second
                                // page's skip button stops the guide from coming back.
                                SpUtils.get().putBoolean("isGuideFirst", true)
                                controller?.`؋ۘ؋ࢩ؋`()
                            }
                        })
                    }
                })
        ).show()
    }

    // The synthetic view references used above, such as et_ca_input and v_pager, come from this
    // layout.
    override fun getLayoutId(): Int {
        return R.layout.activity_ca
    }
}
