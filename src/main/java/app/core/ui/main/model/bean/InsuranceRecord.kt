package app.core.ui.main.model.bean

import androidx.annotation.Keep

/**
 * Every field defaults to null, so Kotlin also generates a no-argument constructor.
 */
@Keep
class InsuranceRecord(
        val name: String? = null,
        val value: String? = null,
        val time: String? = null,
        val remark: String? = null,
        val type: String? = null,
        val code: String? = null
)
