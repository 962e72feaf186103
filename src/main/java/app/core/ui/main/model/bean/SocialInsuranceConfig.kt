package app.core.ui.main.model.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Description: Social Insurance
 *
 */
@Keep
class SocialInsuranceConfig(
        val city: String,
        val income: String,
        val specialDeductions: Int,
        val pensionRate: String,
        val unitPensionRate: String,
        val medicalRate: String,
        val unitMedicalRate: String,
        val unemploymentRate: String,
        val unitUnemploymentRate: String,
        val injuryRate: String,
        val unitInjuryRate: String,
        val fertilityRate: String,
        val unitFertilityRate: String,
        val providentFundRate: String,
        val unitProvidentFundRate: String
) : Serializable
