/*
 * Reads a pre-tax amount and a monthly salary as strings from the launching intent and works out
 * the tax on that amount with a seven-bracket table. It then shows the after-tax amount, the tax
 * and the pre-tax amount, each rounded half-up to two decimals. When the salary is 3500 or less,
 * the gap below 3500 is taken off the amount before it is taxed.
 */
package com.bx.scan.bugoo.template.compute

import android.os.Bundle
import android.widget.TextView
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import java.math.BigDecimal

class TaxAwardsResultActivity : BaseActivity() {

    var preTaxIncome: BigDecimal? = null
    var monthSalary: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_tax_awards_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleBar(this, findViewById<TitleView>(R.id.rl_top))
        StatusBarUtil.setStatusBarTransparent(this, true)
    }

    override fun initData() {
        // The "preTaxIncome" extra must be a numeric string for BigDecimal to parse it.
        preTaxIncome = BigDecimal(intent?.getStringExtra("preTaxIncome"))
        monthSalary = intent?.getStringExtra("monthSalary")
        if (preTaxIncome != null) {
            // "monthSalary" must also parse as a number. For example, salary 3000 with amount
            // 12000 leaves a gap of 500, so 11500 is taxed. That is 958.33 a month, which falls in
            // the 3% bracket, so the tax is 345 and 11655.00 is shown.
            var incomeTax = if (monthSalary!!.toDouble() > 3500) {
                calcTax(preTaxIncome!!)
            } else {
                // A bonus smaller than the salary's shortfall leaves nothing to tax.
                calcTax(
                    preTaxIncome!!.subtract(BigDecimal(3500 - monthSalary!!.toDouble())).max(BigDecimal.ZERO)
                )
            }

            // The tax is subtracted at full precision, and only the difference is rounded for
            // display.
            findViewById<TextView>(R.id.tv_hand_salary).text =
                preTaxIncome!!.subtract(incomeTax)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()

            findViewById<TextView>(R.id.tv_incomeTax).text = incomeTax
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString()

            findViewById<TextView>(R.id.tv_preTaxIncome).text =
                preTaxIncome!!
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
        }
    }

    /**
     * 1 级别 1-1500部分 3%
     * 2 级别 1501-4500部分 10% 速算扣除数105
     * 3 级别 4501-9000部分 20% 速算扣除数555
     * 4 级别 9001-35000部分' 25% 速算扣除数1005
     * 5 级别 35001-55000部分' 30% 速算扣除数2755
     * 6 级别 55001-80000部分' 35% 速算扣除数5505
     * 7 级别 80000以上部分 45% 速算扣除数13505
     */
    fun calcTax(yearSalary: BigDecimal): BigDecimal {
        // The bracket is picked by a twelfth of the taxed amount; the rate applies to all of it.
        val monthly = yearSalary.divide(BigDecimal("12"), 2, BigDecimal.ROUND_HALF_UP)
        // The first matching branch wins, and the ranges include both ends. So a monthly figure of
        // exactly 1500 takes the 3% branch, and exactly 4500 takes the 10% branch. For example,
        // 60000 gives a monthly figure of 5000, which is 20% minus 555, so the tax is 11445.
        return when {
            monthly.toDouble() <= 1500 -> {
                yearSalary.multiply(BigDecimal("0.03"))
            }
            monthly.toDouble() in 1500.0..4500.0 -> {
                yearSalary.multiply(BigDecimal("0.1")).subtract(BigDecimal("105"))
            }
            monthly.toDouble() in 4500.0..9000.0 -> {
                yearSalary.multiply(BigDecimal("0.2")).subtract(BigDecimal("555"))
            }
            monthly.toDouble() in 9000.0..35000.0 -> {
                yearSalary.multiply(BigDecimal("0.25")).subtract(BigDecimal("1005"))
            }
            monthly.toDouble() in 35000.0..55000.0 -> {
                yearSalary.multiply(BigDecimal("0.3")).subtract(BigDecimal("2755"))
            }
            monthly.toDouble() in 55000.0..80000.0 -> {
                yearSalary.multiply(BigDecimal("0.35")).subtract(BigDecimal("5505"))
            }

            // Above 80000 a month, the 45% rate and the largest deduction apply.
            monthly.toDouble() > 80000 -> {
                yearSalary.multiply(BigDecimal("0.45")).subtract(BigDecimal("13505"))
            }
            else -> {
                BigDecimal.ZERO
            }
        }
    }
}
