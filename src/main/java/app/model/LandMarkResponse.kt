package app.model

import java.io.Serializable

/**
 * The landmark recognition's answer: {log_id, result: {landmark}}.
 */
data class LandMarkResponse(
    var log_id: Long = 0,
    var result: LandMark? = null
) : Serializable {
    data class LandMark(var landmark: String? = null) : Serializable
}
