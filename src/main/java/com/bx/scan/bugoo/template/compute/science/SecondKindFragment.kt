/*
 * Connects ten calculator function keys on one page to a calculator presenter and handler that
 * arrive through the constructor, so other pages can feed the same instances. Once the view
 * exists, initListener registers the fragment as the click listener of each key. Each click
 * cancels a queued handler message, sets a static flag on JYScienceCalcFragment, plays a sound and
 * sends a text token to the presenter.
 */
package com.bx.scan.bugoo.template.compute.science

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseFragment

import app.calc.Calculator
import app.calc.SoundPlayer

/**
 * Ten function keys. Each click forwards a fixed text token to the shared presenter and cancels a
 * message pending on the shared handler.
 * The defaults give the no-argument constructor the fragment manager recreates the page with
 * (CalculatorActivity then drops that page).
 */
class SecondKindFragment(
    private val presenter: Calculator = Calculator(),
    private val mHandler: Handler = Handler(Looper.getMainLooper())
) : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        // The layout is a raw resource integer, not an R.layout reference, so the compiler won't
        // catch a renamed or deleted layout.
        return 2131427448
    }

    /**
     * Left empty because the page keeps no data of its own; its input goes straight to the
     * presenter.
     */
    override fun initData() {
    }

    /**
     * requireView throws IllegalStateException when no view exists, so this must run only while
     * the view is alive.
     */
    override fun initListener() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mod).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_X_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_X_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_ln).setOnClickListener(this)
    }
    // Cancels the pending message, flags the click, then passes the key's token to the presenter.
    override fun onClick(view: View?) {
        // Runs first, so a message already queued under that code can't run after this key press.
        mHandler.removeMessages(JYScienceCalcFragment.msgWhat)
        // Set on every click, even for an id the when below doesn't match.
        JYScienceCalcFragment.allowEqual = true
        // A null view throws here, and an unmatched id does nothing beyond the two steps above.
        when (view!!.id) {
            R.id.calc_btn_sin_1 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("sin-1")
            }
            R.id.calc_btn_cos_1 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("cos-1")
            }
            R.id.calc_btn_tan_1 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("tan-1")
            }
            R.id.calc_btn_cot_1 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("cot-1")
            }
            R.id.calc_btn_mod -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("mod")
            }
            R.id.calc_btn_X_2 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("x2")
            }
            R.id.calc_btn_X_3 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("x3")
            }
            R.id.calc_btn_prescribe_2 -> {
                SoundPlayer.playSound(100000)
                // The token is a digit followed by the square-root sign U+221A; the cube-root key
                // sends "3" instead.
                presenter.onInput("2\u221a")
            }
            R.id.calc_btn_prescribe_3 -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("3\u221a")
            }
            R.id.calc_btn_ln -> {
                SoundPlayer.playSound(100000)
                presenter.onInput("ln")
            }
        }
    }
    /**
     * Only calls super; it adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
