/*
 * Holds one currency's name, rate and update time, all nullable strings.
 */
package app.core.ui.main.model.bean

import androidx.annotation.Keep

@Keep
data class CurrencyBean(
    var name: String? = null,
    var rate: String? = null,
    var updatetime: String? = null
)
