/*
 * Wraps a rate response: message, status defaulting to 0, and the rate map.
 */
package app.core.ui.main.model.bean

import androidx.annotation.Keep

@Keep
data class SingleRate(
    var msg: String? = null,
    var result: CurrencyRateSource? = null,
    var status: Int = 0
)
