/*
 * Computes a mortgage repayment schedule for equal-payment or equal-principal repayment, for a
 * commercial loan, a provident-fund loan, or both combined, and shows the totals plus a
 * month-by-month list. The loan arrives through the companion's static mortgage field, which start
 * sets before launching the screen. initData then reads repaymentType and which amounts are
 * present to pick one of four show methods. Each show method switches between the single-loan and
 * combined layouts, parses the amount, rate and years strings, fills the summary TextViews and
 * passes a list of RepaymentItem rows to monthAdapter, which initView creates.
 */
package com.bx.scan.bugoo.template.compute.mortgage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.main.model.bean.MortgageLoan
import app.core.ui.main.model.data.bean.RepaymentItem
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import kotlin.math.pow

// 房贷结果页面
class MortgageResultActivity : BaseActivity() {
    private var monthAdapter: QMMortgageMonthAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_mortgage_result_page
    }

    companion object {
        /**
         * Shared static slot read by initData. Only start sets it, and it stays set after the
         * screen closes, so opening this activity any other way shows the last stored loan, or
         * nothing if none was stored.
         */
        private var mortgage: MortgageLoan? = null

        fun start(activity: Activity, mortgage: MortgageLoan) {
            // Stored before startActivity so the value is already in place when the new instance
            // runs initData.
            MortgageResultActivity.mortgage = mortgage
            activity.startActivity(
                Intent(
                    activity,
                    MortgageResultActivity::class.java,
                )
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTitleBar(this, findViewById<TitleView>(R.id.rl_top))
        StatusBarUtil.setStatusBarMode(this, true)
        // Vertical scrolling by the list itself is turned off, so the RecyclerView does not scroll
        // its own rows.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.rcv_month).setLayoutManager(layoutManager)
        // The show methods reach the adapter through ?., so rows produced while monthAdapter is
        // still null are dropped.
        monthAdapter = QMMortgageMonthAdapter()
        findViewById<RecyclerView>(R.id.rcv_month).setAdapter(monthAdapter)
    }

    override fun initData() {
        // Only the two repayment type strings are handled; any other value, or a null mortgage,
        // leaves the screen unfilled.
        when (mortgage?.repaymentType) {
            "等额本金" -> {
                // A loan with only a commercial amount or only a fund amount takes the single-loan
                // path. The else branch covers both amounts set, and also both null, where the !!
                // calls throw NullPointerException.
                if (mortgage?.commercialAmount != null && mortgage?.fundAmount == null) {
                    showEqualPrincipalLoan(
                        mortgage!!.commercialAmount!!,
                        mortgage!!.commercialRate!!
                    )
                } else if (mortgage?.commercialAmount == null && mortgage?.fundAmount != null) {
                    showEqualPrincipalLoan(mortgage!!.fundAmount!!, mortgage!!.fundRate!!)
                } else {
                    showEqualPrincipalCombined(
                        mortgage!!.commercialAmount!!,
                        mortgage!!.commercialRate!!,
                        mortgage!!.fundAmount!!,
                        mortgage!!.fundRate!!
                    )
                }
            }

            "等额本息" -> {
                // Same three-way split on which amounts are present as the equal-principal case
                // above.
                if (mortgage?.commercialAmount != null && mortgage?.fundAmount == null) {
                    showEqualPaymentLoan(mortgage!!.commercialAmount!!, mortgage!!.commercialRate!!)
                } else if (mortgage?.commercialAmount == null && mortgage?.fundAmount != null) {
                    showEqualPaymentLoan(mortgage!!.fundAmount!!, mortgage!!.fundRate!!)
                } else {
                    showEqualPaymentCombined(
                        mortgage!!.commercialAmount!!,
                        mortgage!!.commercialRate!!,
                        mortgage!!.fundAmount!!,
                        mortgage!!.fundRate!!
                    )
                }
            }
        }
    }

    // 等额本息组合贷款
    private fun showEqualPaymentCombined(
        CommercialAmount: String,
        CommercialRate: String,
        mortgageAmount: String,
        mortgageRate: String,
    ) {
        // Combined results use the _com layout, so the single-loan layout is hidden and the two
        // never show together.
        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.VISIBLE
        val items: MutableList<RepaymentItem> = ArrayList<RepaymentItem>()
        // Amounts are in units of 10,000 yuan, since the labels append 万元. Rates are percentages,
        // so they are scaled by 0.01, and every money figure is multiplied by 10000 before
        // display. Years is parsed with toInt, so a non-integer string throws
        // NumberFormatException.
        val bA = CommercialAmount.toDouble()
        val gA = mortgageAmount.toDouble()
        val bR = CommercialRate.toDouble() * 0.01
        val gR = mortgageRate.toDouble() * 0.01
        val n = mortgage?.years!!.toInt() * 12

        val bMr = bR / 12 // 商贷月利率
        val gMr = gR / 12 // 公积金月利率

        // Annuity payment A·r·(1+r)^n/((1+r)^n−1), computed per loan and then summed, so the
        // combined payment is the same in all n months. A rate of 0 makes the denominator zero and
        // the result NaN.
        val bMonth = bA * bMr * (1 + bMr).pow(n) / ((1 + bMr).pow(n) - 1) // 商贷月供
        val gMonth = gA * gMr * (1 + gMr).pow(n) / ((1 + gMr).pow(n) - 1) // 公积金月供
        val month = bMonth + gMonth

        // Total interest is everything paid over n months minus both principals.
        val totalInterest = month * n - (bA + gA)
        // The label reads monthly payment, not first-month payment, because the amount is constant
        // here.
        findViewById<TextView>(R.id.tv_com_type).setText("每月月供")
        findViewById<TextView>(R.id.tv_first_com_pay).setText(
            String.format(
                "%.2f",
                month * 10000
            )
        )
        findViewById<TextView>(R.id.tv_com_fund_amount).setText(mortgageAmount + "万元")
        findViewById<TextView>(R.id.tv_com_fund_rate).setText(mortgageRate + "%")
        findViewById<TextView>(R.id.tv_com_fund_time).setText(mortgage?.years.toString() + "年")
        findViewById<TextView>(R.id.tv_com_bus_amount).setText(CommercialAmount + "万元")
        findViewById<TextView>(R.id.tv_com_bus_rate).setText(CommercialRate + "%")
        findViewById<TextView>(R.id.tv_com_bus_time).setText(mortgage?.years.toString() + "年")
        findViewById<TextView>(R.id.tv_com_extra).setText(
            "累计利息(元)：" + String.format(
                "%.2f",
                totalInterest * 10000
            )
        )
        findViewById<TextView>(R.id.tv_com_backtotal).setText(
            "累计还款金额(元)：" + String.format(
                "%.2f",
                month * n * 10000
            )
        )
        //剩余本金
        var capital = bA + gA
        // i counts from 0, so month 1 uses (1+r)^0. The principal part grows with (1+r)^i, and the
        // interest part is the payment minus that principal, written as
        // A·r·((1+r)^n−(1+r)^i)/((1+r)^n−1). capital therefore reaches about 0 in the last month,
        // up to floating-point error.
        for (i in 0..<n) {
            val pA = ((bA * bMr * (1 + bMr).pow(i) / ((1 + bMr).pow(n) - 1))
                    + (gA * gMr * (1 + gMr).pow(i) / ((1 + gMr).pow(n) - 1)))
            val iA = ((bA * bMr * ((1 + bMr).pow(n) - (1 + bMr).pow(i)) / ((1 + bMr).pow(n) - 1))
                    + (gA * gMr * ((1 + gMr).pow(n) - (1 + gMr).pow(i)) / ((1 + gMr).pow(n) - 1)))
            capital -= pA
            // Each row holds the constant combined payment, that month's principal and interest,
            // and the balance left after the month.
            items.add(RepaymentItem(month, pA, iA, capital))
        }
        monthAdapter?.`ࢩࣥۘࣥ`(items)
    }

    // 等额本息贷款
    private fun showEqualPaymentLoan(mortgageAmount: String, mortgageRate: String) {
        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.GONE
        val items: MutableList<RepaymentItem> = java.util.ArrayList<RepaymentItem>()
        val amount = mortgageAmount.toDouble()
        val rate = mortgageRate.toDouble() * 0.01
        val months = mortgage?.years!!.toInt() * 12
        val mr = rate / 12 // 月利率
        // Example: amount 100 (1,000,000 yuan) at 4.9% over 30 years gives mr ≈ 0.0040833, months
        // 360 and (1+mr)^360 ≈ 4.336. The payment comes to about 0.5307, which displays as about
        // 5307 yuan.
        val mpayment = (amount * mr * (1 + mr).pow(months)) / ((1 + mr).pow(months) - 1)
        val totalInterest = (mpayment * months) - amount
        findViewById<TextView>(R.id.tv_type).setText("每月月供")
        findViewById<TextView>(R.id.tv_first_pay).setText(String.format("%.2f", mpayment * 10000))
        findViewById<TextView>(R.id.tv_amount).setText(mortgageAmount + "万元")
        findViewById<TextView>(R.id.tv_rate).setText(mortgageRate + "%")
        findViewById<TextView>(R.id.tv_time).setText(mortgage?.years + "年")
        findViewById<TextView>(R.id.tv_extra).setText(
            "累计利息(元)：" + String.format(
                "%.2f",
                totalInterest * 10000
            )
        )
        findViewById<TextView>(R.id.tv_backtotal).setText(
            "累计还款金额(元)：" + String.format(
                "%.2f",
                mpayment * months * 10000
            )
        )
        //剩余本金
        var remainderp = amount
        // Same per-month split as the combined case. ma is the principal repaid in month i+1, ia
        // is the interest, and remainderp is the balance left after that month.
        for (i in 0..<months) {
            val ma = amount * mr * (1 + mr).pow(i) / ((1 + mr).pow(months) - 1)
            val ia = amount * mr * ((1 + mr).pow(months) - (1 + mr).pow(i)) / ((1 + mr).pow(months) - 1)
            remainderp -= ma
            items.add(RepaymentItem(mpayment, ma, ia, remainderp))
        }
        monthAdapter?.`ࢩࣥۘࣥ`(items)
    }

    // 等额本金组合贷款
    private fun showEqualPrincipalCombined(
        CommercialAmount: String,
        CommercialRate: String,
        mortgageAmount: String,
        mortgageRate: String,
    ) {
        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.VISIBLE
        val items: MutableList<RepaymentItem> = java.util.ArrayList<RepaymentItem>()
        val bA = CommercialAmount.toDouble()
        val gA = mortgageAmount.toDouble()
        val bR = CommercialRate.toDouble() * 0.01
        val gR = mortgageRate.toDouble() * 0.01
        val n = mortgage?.years!!.toInt() * 12

        val bMr = bR / 12 // 商贷月利率
        val gMr = gR / 12 // 公积金月利率

        // Equal principal repays a fixed share of each loan every month. Only the interest
        // shrinks, since it is charged on the balance left at the start of month i+1.
        val bPr = bA / n // 商贷月还本金
        val gPr = gA / n // 公积金月还本金

        val mPr = bPr + gPr // 月均还本金

        // An n of 0 (years "0") leaves this array empty, and reading monthlyPayments[0] below then
        // throws.
        val monthlyPayments = DoubleArray(n)
        var totalInterest = 0.0
        var amount: Double = bA + gA
        val amount1 = amount
        for (i in 0..<n) {
            val bInterest = (bA - bPr * i) * bMr
            val gInterest = (gA - i * gPr) * gMr
            monthlyPayments[i] = bPr + bInterest + gPr + gInterest
            amount -= mPr
            // Despite its name, totalInterest sums whole monthly payments, so after the loop it
            // holds the total repaid. The next step reuses amount to hold that total minus the
            // original principal, which is the interest shown below.
            totalInterest += monthlyPayments[i]
            // The principal column is the fixed combined share mPr, and the interest column adds
            // both loans' interest for the month.
            items.add(RepaymentItem(monthlyPayments[i], mPr, bInterest + gInterest, amount))
        }
        amount = totalInterest - amount1
        // Under equal principal the first month has the largest payment, so that month is the
        // headline figure.
        findViewById<TextView>(R.id.tv_com_type).setText("首月月供")
        findViewById<TextView>(R.id.tv_first_com_pay).setText(
            String.format(
                "%.2f",
                monthlyPayments[0] * 10000
            )
        )
        findViewById<TextView>(R.id.tv_com_fund_amount).setText(mortgageAmount + "万元")
        findViewById<TextView>(R.id.tv_com_fund_rate).setText(mortgageRate + "%")
        findViewById<TextView>(R.id.tv_com_fund_time).setText(mortgage?.years + "年")
        findViewById<TextView>(R.id.tv_com_bus_amount).setText(CommercialAmount + "万元")
        findViewById<TextView>(R.id.tv_com_bus_rate).setText(CommercialRate + "%")
        findViewById<TextView>(R.id.tv_com_bus_time).setText(mortgage?.years + "年")
        findViewById<TextView>(R.id.tv_com_extra).setText(
            "累计利息(元)：" + String.format(
                "%.2f",
                amount * 10000
            )
        )
        findViewById<TextView>(R.id.tv_com_backtotal).setText(
            "累计还款金额(元)：" + String.format(
                "%.2f",
                totalInterest * 10000
            )
        )

        monthAdapter?.`ࢩࣥۘࣥ`(items)
    }

    // 等额本金贷款
    private fun showEqualPrincipalLoan(mortgageAmount: String, mortgageRate: String) {
        findViewById<RelativeLayout>(R.id.rl_mortgage_result).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_mortgage_result_com).visibility = View.GONE
        val items: MutableList<RepaymentItem> = java.util.ArrayList<RepaymentItem>()
        val amount: Double = mortgageAmount.toDouble()
        val rate = mortgageRate.toDouble() * 0.01
        val months = mortgage?.years!!.toInt() * 12
        val mr = rate / 12 // 月利率
        // Example: amount 120 at 6% over 10 years gives months 120, pr 1 and mr 0.005. Month 1
        // interest is 120 × 0.005 = 0.6, so the first payment of 1.6 shows as 16000.00. The last
        // month's interest is (120 − 119) × 0.005 = 0.005.
        val pr = amount / months // 月还本金
        val monthlyPayments = DoubleArray(months)
        var totalInterest = 0.0
        var amountinterest: Double = amount
        for (i in 0..<months) {
            val interest = (amount - i * pr) * mr
            monthlyPayments[i] = pr + interest
            amountinterest -= pr
            totalInterest += monthlyPayments[i]
            items.add(RepaymentItem(monthlyPayments[i], pr, interest, amountinterest))
        }
        // totalInterest is the sum of all payments, so subtracting the principal leaves the
        // interest. The backtotal label below uses the sum directly.
        val interest = totalInterest - amount
        findViewById<TextView>(R.id.tv_type).setText("首月月供")
        findViewById<TextView>(R.id.tv_first_pay).setText(
            String.format(
                "%.2f",
                monthlyPayments[0] * 10000
            )
        )
        findViewById<TextView>(R.id.tv_amount).setText(mortgageAmount + "万元")
        findViewById<TextView>(R.id.tv_rate).setText(mortgageRate + "%")
        findViewById<TextView>(R.id.tv_time).setText(mortgage?.years + "年")
        findViewById<TextView>(R.id.tv_extra).setText(
            "累计利息(元)：" + String.format(
                "%.2f",
                interest * 10000
            )
        )
        findViewById<TextView>(R.id.tv_backtotal).setText(
            "累计还款金额(元)：" + String.format(
                "%.2f",
                totalInterest * 10000
            )
        )
        monthAdapter?.`ࢩࣥۘࣥ`(items)
    }
}
