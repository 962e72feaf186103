package app.core.ui.main.model.bean

import androidx.annotation.Keep

/**
 * A mortgage to compute: repayment type (等额本息/等额本金), amounts in 万元, yearly rates in %, term in
 * years. Every field defaults to null, so Kotlin also generates a no-argument constructor.
 */
@Keep
class MortgageLoan(
        val repaymentType: String? = null,
        val commercialAmount: String? = null,
        val commercialRate: String? = null,
        val fundAmount: String? = null,
        val fundRate: String? = null,
        val years: String? = null
)
