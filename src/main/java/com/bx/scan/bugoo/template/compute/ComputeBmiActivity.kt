/*
 * Shows a BMI calculator screen that takes a height in centimetres and a weight, checks both, and
 * fills a result panel. initView styles the title and status bar and loads a banner ad. initData
 * wires three things: a reset button, a calculate button and a scroll listener that fades the
 * title bar in. The calculate button runs its checks in a fixed order, hides the keyboard, and
 * then passes computeResult to showAdThen. computeResult reads the same two EditText fields again,
 * so their text must not change between validation and calculation.
 */
package com.bx.scan.bugoo.template.compute

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundFrameLayout
import com.bx.scan.bugoo.view.roundview.RoundTextView

import java.math.BigDecimal

import app.core.ui.main.agreement.confirmThen
import app.core.ui.main.agreement.loadBannerAd
import app.core.ui.main.agreement.showAdThen
import app.util.ClickBinder
import app.util.NumberUtils
import app.core.ui.main.util.StatusBarUtils
import app.core.ui.main.util.parseColor

class ComputeBmiActivity:BaseActivity(){


    override fun initView() {

        StatusBarUtils.setupTitle(this, findViewById<TitleView>(R.id.title_root))
        StatusBarUtils.setStatusBarDark(this, true)

        loadBannerAd(findViewById<RoundFrameLayout>(R.id.fl_a_container))
    }

    override fun getLayoutId(): Int = R.layout.activity_compute_bmi

    override fun initData(savedInstanceState: Bundle?) {

        ClickBinder.bindClick(findViewById<RoundTextView>(R.id.tv_reset), object : ClickBinder.OnClickListener {

            override fun onClick() {

                // The result panel and both fields are cleared only inside the confirmThen block,
                // so they stay as they are until that block runs.
                confirmThen {

                    findViewById<ConstraintLayout>(R.id.con_result).visibility = View.GONE

                    findViewById<EditText>(R.id.et_height).setText("")
                    findViewById<EditText>(R.id.et_weight).setText("")

                }

            }
        })

        ClickBinder.bindClick(findViewById<RoundTextView>(R.id.bt_js), object : ClickBinder.OnClickListener {

            override fun onClick() {

                if (findViewById<EditText>(R.id.et_height).text.toString().isEmpty() || findViewById<EditText>(R.id.et_weight).text.toString().isEmpty()){
                    Toast.makeText(this@ComputeBmiActivity, "条件不足！", Toast.LENGTH_SHORT).show()

                    return
                }else if(!NumberUtils.isValidNumber(findViewById<EditText>(R.id.et_height).text.toString()) || !NumberUtils.isValidNumber(findViewById<EditText>(R.id.et_weight).text.toString())){

                    Toast.makeText(this@ComputeBmiActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()

                    return
                }else if(findViewById<EditText>(R.id.et_height).text.toString().toDouble() < 50 ||findViewById<EditText>(R.id.et_height).text.toString().toDouble() >300){


                    // Heights from 50 to 300 inclusive pass, so 49.9 is rejected and 300 is
                    // accepted; computeResult treats the value as centimetres.
                    Toast.makeText(this@ComputeBmiActivity, "请输入正常的身高！", Toast.LENGTH_SHORT).show()

                    return
                }else if(findViewById<EditText>(R.id.et_weight).text.toString().toDouble() < 0 ||findViewById<EditText>(R.id.et_weight).text.toString().toDouble() >300){


                    // A weight of exactly 0 passes this check, giving a BMI of 0.00, which falls
                    // into the first (lowest) category.
                    Toast.makeText(this@ComputeBmiActivity, "请输入正常的体重！", Toast.LENGTH_SHORT).show()

                    return
                }else{


                    hideKeyboard();
                    // computeResult runs only through the showAdThen callback, not directly.
                    showAdThen { computeResult() }


                }

            }
        })



        findViewById<NestedScrollView>(R.id.sv_main).setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->

            // the title background fades in over the first 255 px of scrolling
            var alpha = findViewById<NestedScrollView>(R.id.sv_main).scrollY

            // scrollY is clamped to 0..255 and used as the alpha byte. For example, scrollY 128
            // gives "#80ffffff", a half-transparent white with an empty title; at 255 or more the
            // background is opaque and the title text appears.
            if (alpha < 1){
                alpha = 0
            }else if (alpha >= 255){

                findViewById<TitleView>(R.id.title_root).setTitle("BMI指数")
                alpha = 255

            }else{

                findViewById<TitleView>(R.id.title_root).setTitle("")

            }

            findViewById<TitleView>(R.id.title_root)
                .setBackgroundCol("#%02Xffffff".format(alpha).parseColor())

        })




    }


    /**
    BMI = weight (kg) / (height (m) * height (m));
    standard weight = (height (cm) - 100) * 0.9
     */
    private fun computeResult(){

        findViewById<ConstraintLayout>(R.id.con_result).visibility = View.VISIBLE

        // The squared height is built as (h/100) × (h/100) in BigDecimal from doubles. For
        // example, height 170 and weight 65 give about 2.89 and a BMI of 22.49.
        var heightSquared = BigDecimal(findViewById<EditText>(R.id.et_height).text.toString().toDouble() / 100)

        val heightMeters = findViewById<EditText>(R.id.et_height).text.toString().toDouble() / 100

        heightSquared = heightSquared.multiply(BigDecimal(heightMeters))


        var bmi = BigDecimal(findViewById<EditText>(R.id.et_weight).text.toString())

        // Fixing the scale at 2 with HALF_UP rounding keeps the division from throwing on
        // non-terminating quotients such as 65/2.89.
        bmi = bmi.divide(heightSquared,2,BigDecimal.ROUND_HALF_UP)


        findViewById<TextView>(R.id.tv_bmi_value).text = bmi.toString()

        // The standard weight is (cm − 100) × 0.9 with two decimals, so 170 gives "63.00".
        findViewById<TextView>(R.id.tv_bz_weight).text = "%.2f".format((findViewById<EditText>(R.id.et_height).text.toString().toDouble() - 100) * 0.9)

        val bmiValue = bmi.toDouble()

        // Branches are tested in ascending order on the already rounded BMI, so each covers the
        // range from the previous bound. A BMI of exactly 18.5 therefore shows "正常", and 30.0 or
        // more falls to the last branch.
        when{


            bmiValue < 18.5 ->{

                findViewById<TextView>(R.id.tv_zk).text = "偏瘦"
                findViewById<TextView>(R.id.tv_jb).text = "低"
                findViewById<TextView>(R.id.tv_hs).text = "你的体型适合当模特"

            }

            bmiValue < 23.0 -> {

                findViewById<TextView>(R.id.tv_zk).text = "正常"
                findViewById<TextView>(R.id.tv_jb).text = "低"
                findViewById<TextView>(R.id.tv_hs).text = "哇，你的体型好标准"

            }

            bmiValue < 30.0 -> {

                findViewById<TextView>(R.id.tv_zk).text = "过重"
                findViewById<TextView>(R.id.tv_jb).text = "略高"
                findViewById<TextView>(R.id.tv_hs).text = "您的体型在大唐是标准身材哦"

            }

            else ->{

                findViewById<TextView>(R.id.tv_zk).text = "肥胖"
                findViewById<TextView>(R.id.tv_jb).text = "高"
                findViewById<TextView>(R.id.tv_hs).text = "额～自己开心就好！o(π--π)o"


            }

        }

    }


    fun hideKeyboard() {

        // The decor view's window token is used, so the keyboard is hidden whichever field has
        // focus.
        val view = window.peekDecorView()
        val manager = (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }


}
