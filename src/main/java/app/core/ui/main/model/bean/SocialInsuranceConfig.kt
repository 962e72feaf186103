package app.core.ui.main.model.bean

import androidx.annotation.Keep

/**
 * Description: Social Insurance
 *
 */
@Keep
class SocialInsuranceConfig(
        val city: String,
        val preTaxIncome: String,
        val cityLevel: Int,
        val personalPension: String,
        val unitPension: String,
        val personalTreatment: String,
        val unitTreatment: String,
        val personalUnemployment: String,
        val unitUnemployment: String,
        val personalInjury: String,
        val unitInjury: String,
        val personalFertility: String,
        val unitFertility: String,
        val personalProvidentFund: String,
        val unitProvidentFund: String
)
