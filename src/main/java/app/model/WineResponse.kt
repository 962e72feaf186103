/*
 * Serializable pair of a log id and a WineResult; toString is labeled RedWineResponse.
 */
package app.model

import java.io.Serializable

data class WineResponse (
    var log_id: String? = null,
    var result: WineResult? = null
): Serializable {
    override fun toString(): String = "RedWineResponse(log_id=$log_id, result=$result)"
}
