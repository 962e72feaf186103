/*
 * Shows a monthly salary breakdown for a SocialInsuranceConfig handed over by start(). initData()
 * turns each percentage rate into an amount against the social insurance or housing fund base from
 * ContributionBase for the entered income and city. It then subtracts the employee's
 * contributions, the special deductions and a fixed 5000 to get taxable income, and runs that
 * through calculateIncomeTax(). It shows the tax, the employee total, the take-home pay, the
 * employer total and one line per insurance item, all rounded to two places for display.
 */
package com.bx.scan.bugoo.template.compute

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.ui.main.util.BarUtils
import app.core.ui.main.model.bean.SocialInsuranceConfig
import app.mode.ContributionBase
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tax_salary_result.*
import java.math.BigDecimal

class TaxSalaryResultActivity : BaseActivity() {

  companion object {
    /**
     * Set by start() just before launch, which also puts it in the intent; initData() reads the
     * intent's copy (kept when the process is killed and the screen recreated), else this with !!.
     */
    var bean: SocialInsuranceConfig? = null
    /**
     * The config is kept in two places: the companion field, which holds it until the next start()
     * call, and the intent extra.
     */
    fun start(activity: Activity, jsTaxBean: SocialInsuranceConfig) {
      bean = jsTaxBean
      // The extra key "bean" must match the key read back in initData().
      activity.startActivity(Intent(activity, TaxSalaryResultActivity::class.java).putExtra("bean", jsTaxBean))
    }
  }

  /**
   * The views that initView() and initData() use through the synthetic imports (rl_top and the tv_
   * fields) come from this layout.
   */
  override fun getLayoutId(): Int {
    return R.layout.activity_tax_salary_result
  }

  override fun initView(savedInstanceState: Bundle?) {
    BarUtils.setTitleBar(this, rl_top)
    BarUtils.setStatusBar(this, true)
  }

  override fun initData() {

    // In the elvis fallback, bean still names the companion field, because the local val is not
    // yet in scope inside its own initializer.
    val bean = intent.getSerializableExtra("bean") as SocialInsuranceConfig? ?: bean!!
    // 税前收入
    val income = BigDecimal(bean.income).setScale(2, BigDecimal.ROUND_HALF_UP)
    val pensionRate = if (bean.pensionRate.isNullOrEmpty()) 0.0 else bean.pensionRate!!.toDouble()
    val medicalRate =
      if (bean.medicalRate.isNullOrEmpty()) 0.0 else bean.medicalRate!!.toDouble()
    val unemploymentRate =
      if (bean.unemploymentRate.isNullOrEmpty()) 0.0 else bean.unemploymentRate!!.toDouble()
    val injuryRate = if (bean.injuryRate.isNullOrEmpty()) 0.0 else bean.injuryRate!!.toDouble()
    val fertilityRate =
      if (bean.fertilityRate.isNullOrEmpty()) 0.0 else bean.fertilityRate!!.toDouble()
    // This Double copy of the income is used only as the input to the ContributionBase base
    // functions. A null or empty income becomes 0.0 here.
    val income2 = if (bean.income.isNullOrEmpty()) 0.0 else bean.income!!.toDouble()
    val providentFundRate =
      if (bean.providentFundRate.isNullOrEmpty()) 0.0 else bean.providentFundRate!!.toDouble()
    val unitPensionRate =
      if (bean.unitPensionRate.isNullOrEmpty()) 0.0 else bean.unitPensionRate!!.toDouble()
    val unitMedicalRate =
      if (bean.unitMedicalRate.isNullOrEmpty()) 0.0 else bean.unitMedicalRate!!.toDouble()
    val unitUnemploymentRate =
      if (bean.unitUnemploymentRate.isNullOrEmpty()) 0.0 else bean.unitUnemploymentRate!!.toDouble()
    val unitInjuryRate =
      if (bean.unitInjuryRate.isNullOrEmpty()) 0.0 else bean.unitInjuryRate!!.toDouble()
    val unitFertilityRate =
      if (bean.unitFertilityRate.isNullOrEmpty()) 0.0 else bean.unitFertilityRate!!.toDouble()
    val unitProvidentFundRate =
      if (bean.unitProvidentFundRate.isNullOrEmpty()) 0.0 else bean.unitProvidentFundRate!!.toDouble()
    tv_preTaxIncome.text = "${income}"
    // 个人社保
    val personalTotal1 =
      (pensionRate + medicalRate + unemploymentRate + injuryRate + fertilityRate) * 0.01 * ContributionBase.socialInsuranceBase(
        income2, bean.city
      )
    // Rates are percentages, hence the 0.01. Social insurance uses socialInsuranceBase() and the
    // provident fund housingFundBase(); the per-item lines below must call the same functions so
    // they add up to these totals.
    tv_total_personal_social_security.text = "${String.format("%.2f", personalTotal1)}"
    // 个人公积金
    val providentFundFactor = providentFundRate * 0.01
    val personalTotal2 = providentFundFactor * ContributionBase.housingFundBase(
      income2, bean.city
    )
    tv_total_personal_provident_fund.text = "${String.format("%.2f", personalTotal2)}"
    // BigDecimal(Double) keeps the double's exact binary value, so these totals stay unrounded
    // through the tax and take-home sums.
    val personalTotal1Big = BigDecimal(personalTotal1)
    val personalTotal2Big = BigDecimal(personalTotal2)
    // The special deductions sum is subtracted from the taxable base as given, together with the fixed
    // 5000 deduction.
    val addtionalDeduction = bean.specialDeductions
    val addtionalDeductionBigDecimal = BigDecimal(addtionalDeduction)
    // 计算应纳税所得额
    val taxableIncome = income.subtract(personalTotal1Big).subtract(personalTotal2Big)
      .subtract(addtionalDeductionBigDecimal)
      .subtract(BigDecimal("5000"))
    // A taxable income of zero or less leaves the tax at ZERO, so calculateIncomeTax() never sees
    // a negative value.
    var incomeTax = BigDecimal.ZERO
    // 计算个人所得税 先判断是否要算税 完全不用算税就都是0了
    if (taxableIncome.toDouble() > 0) {
      // Example: income 10000 with both bases 10000, 10.5% social insurance (1050), a 12% fund
      // (1200) and 1000 special deductions gives 10000-1050-1200-1000-5000 = 1750, and 1750×0.03 =
      // 52.50 tax.
      incomeTax = calculateIncomeTax(taxableIncome)
    }
    // Only the displayed value is rounded; personalAmount below adds the unrounded tax.
    tv_incomeTax.text = incomeTax.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    // 个人合计
    val personalAmount = personalTotal1Big.add(personalTotal2Big).add(incomeTax)
    tv_personal_amount.text = personalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    // 实际到手
    val handSalary = income.subtract(personalAmount)
    // Special deductions and the 5000 lower only the taxable base and are not taken from pay. In
    // the example, 10000-(1050+1200+52.50) = 7697.50.
    tv_hand_salary.text = handSalary.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

    // 单位合计
    val unitAmount1 =
      (unitPensionRate + unitMedicalRate + unitUnemploymentRate + unitInjuryRate + unitFertilityRate) * 0.01 * ContributionBase.socialInsuranceBase(
        income2, bean.city
      )
    // The employer's fund uses housingFundBase(), the same base as the employee's fund, so both
    // fund lines below match these totals.
    val unitAmount2 = unitProvidentFundRate * 0.01 * ContributionBase.housingFundBase(income2, bean.city)
    // The employer total is shown only; it does not change the employee amounts or the take-home
    // pay.
    tv_unit_amount.text = "${String.format("%.2f", (unitAmount1 + unitAmount2))}"

    // 个人养老保险
    tv_personal_pension.text =
      "${String.format("%.2f", pensionRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 单位养老保险
    tv_unit_pension.text =
      "${String.format("%.2f", unitPensionRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 个人医疗保险
    tv_personal_treatment.text =
      "${String.format("%.2f", medicalRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 单位医疗保险
    tv_unit_treatment.text =
      "${String.format("%.2f", unitMedicalRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 个人失业保险
    tv_personal_unemployment.text =
      "${String.format("%.2f", unemploymentRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 单位失业保险
    tv_unit_unemployment.text =
      "${String.format("%.2f", unitUnemploymentRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 个人工伤保险
    tv_personal_injury.text =
      "${String.format("%.2f", injuryRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 单位工伤保险
    tv_unit_injury.text =
      "${String.format("%.2f", unitInjuryRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 个人生育保险
    tv_personal_fertility.text =
      "${String.format("%.2f", fertilityRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 单位生育保险
    tv_unit_fertility.text =
      "${String.format("%.2f", unitFertilityRate * 0.01 * ContributionBase.socialInsuranceBase(income2, bean.city))}"
    // 个人公积金
    tv_personal_provident_fund.text =
      "${
        String.format(
          "%.2f",
          providentFundFactor * ContributionBase.housingFundBase(income2, bean.city)
        )
      }"
    // 单位公积金
    tv_unit_provident_fund.text =
      "${
        String.format(
          "%.2f",
          unitProvidentFundRate * 0.01 * ContributionBase.housingFundBase(income2, bean.city)
        )
      }"
  }

  /**
   * The monthly table: each bracket is rate times the month's taxable income minus a quick
   * deduction. Boundaries overlap, so the earlier branch wins, and the deductions make both
   * formulas agree there: at 3000, 3% gives 90 and 10% minus 210 also gives 90.
   */
  fun calculateIncomeTax(taxableIncome: BigDecimal): BigDecimal {
    // The branches are tested in order with inclusive ranges. Every positive value reaches the
    // <=3000 branch or one of the later ones, up to the >80000 branch.
    return when {
      taxableIncome.toDouble() <= 3000 -> taxableIncome.multiply(BigDecimal("0.03"))
      // At 12000 this branch gives 1200-210 = 990, and the next bracket, 2400-1410, also gives
      // 990.
      taxableIncome.toDouble() in 3000.0..12000.0 -> taxableIncome.multiply(BigDecimal("0.1"))
        .subtract(BigDecimal("210"))
      taxableIncome.toDouble() in 12000.0..25000.0 -> taxableIncome.multiply(BigDecimal("0.2"))
        .subtract(BigDecimal("1410"))
      // At 25000 this branch gives 6250-2660 = 3590, the same as the 20% bracket's 5000-1410.
      taxableIncome.toDouble() in 25000.0..35000.0 -> taxableIncome.multiply(BigDecimal("0.25"))
        .subtract(BigDecimal("2660"))
      taxableIncome.toDouble() in 35000.0..55000.0 -> taxableIncome.multiply(BigDecimal("0.3"))
        .subtract(BigDecimal("4410"))
      taxableIncome.toDouble() in 55000.0..80000.0 -> taxableIncome.multiply(BigDecimal("0.35"))
        .subtract(BigDecimal("7160"))
      // At 80000 both the 35% formula (28000-7160) and this one (36000-15160) give 20840, so the
      // two brackets meet at that point.
      taxableIncome.toDouble() > 80000 -> taxableIncome.multiply(BigDecimal("0.45"))
        .subtract(BigDecimal("15160"))
      else -> BigDecimal.ZERO
    }
  }
}
