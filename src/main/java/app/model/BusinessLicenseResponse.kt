/*
 * Serializable data holder for a log id, counts, direction and one BusinessLicense.
 */
package app.model

import java.io.Serializable

data class BusinessLicenseResponse (
    var log_id: String? = null,
    var words_result_num: Int = 0,
    var direction: Int = 0,
    var words_result: BusinessLicense? = null
): Serializable
