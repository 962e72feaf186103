/*
 * Turns taps on the function and bracket keys of a keypad page into token strings for the
 * Calculator presenter. initListener must run after the view exists, since requireView throws
 * otherwise, and it makes the fragment itself the one click listener for all ten keys. For every
 * key except capital, onClick first drops pending messages with JYScienceCalcFragment.msgWhat from
 * mHandler and sets the shared JYScienceCalcFragment.allowEqual flag. It then plays a sound where
 * the key has one and forwards the token.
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
 * Keypad page of function and bracket keys. Each click sends one token string to presenter.
 * The defaults give the no-argument constructor the fragment manager recreates the page with
 * (CalculatorActivity then drops that page).
 */
class FirstKindFragment(
    private val presenter: Calculator = Calculator(),
    private val mHandler: Handler = Handler(Looper.getMainLooper())
) : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.frgment_first
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_lg)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_power)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_left)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_right)
            .setOnClickListener(this)
    }



    override fun onClick(v: View) {
        // Capital skips this reset, so a pending msgWhat message and the current allowEqual value
        // survive a capital tap, while every other key cancels the message and sets allowEqual to
        // true.
        if (v.id !=R.id.calc_btn_capital){
            mHandler.removeMessages(JYScienceCalcFragment.msgWhat)
            JYScienceCalcFragment.allowEqual=true
        }
        when (v.id) {
            // Capital is the only key that plays no sound before it sends its token.
            R.id.calc_btn_capital -> {
                presenter.onInput("大写")
            }
            R.id.calc_btn_power -> {
                SoundPlayer.play(100000)
                presenter.onInput("^")
            }
            R.id.calc_btn_prescribe -> {
                SoundPlayer.play(100000)
                presenter.onInput("√")
            }
            R.id.calc_btn_sin -> {
                SoundPlayer.play(100000)
                presenter.onInput("sin")
            }
            R.id.calc_btn_cos -> {
                SoundPlayer.play(100000)
                presenter.onInput("cos")
            }
            R.id.calc_btn_tan -> {
                SoundPlayer.play(100000)
                presenter.onInput("tan")
            }
            R.id.calc_btn_cot -> {
                SoundPlayer.play(100000)
                presenter.onInput("cot")
            }
            R.id.calc_btn_lg -> {
                SoundPlayer.play(100000)
                presenter.onInput("lg")
            }
            // Bracket keys pass 300000 to SoundPlayer.play, where the function keys pass 100000.
            R.id.calc_btn_brackets_left->{
                SoundPlayer.play(300000)
                presenter.onInput("(")
            }
            R.id.calc_btn_brackets_right->{
                SoundPlayer.play(300000)
                presenter.onInput(")")
            }
            else -> {
            }
        }
    }

    /**
     * Adds no cleanup of its own, so messages on mHandler are removed only by key clicks, not when
     * the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
