package app.core.ui.main.model.data.bean

import java.io.Serializable

/**
 * Serializable so it can travel in a Bundle or Intent. Every field starts as null.
 */
class CurrencyItem : Serializable {
    var currency: String? = null
    var currencyName: String? = null
    var flagIcon: String? = null
}
