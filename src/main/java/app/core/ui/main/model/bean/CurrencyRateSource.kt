package app.core.ui.main.model.bean

import androidx.annotation.Keep

/**
 * The rates map has no default and is mutable, so holders can change entries.
 */
@Keep
data class CurrencyRateSource(
    val rates: MutableMap<String, CurrencyBean>
)
