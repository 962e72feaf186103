/*
 * Gson fills rates from the JSON "list" object, mapping each key to a CurrencyBean.
 */
package app.core.ui.main.model.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CurrencyRateSource(
    @SerializedName("list")
    val rates: MutableMap<String, CurrencyBean>
)
