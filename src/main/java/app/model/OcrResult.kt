/*
 * Holds one OCR response (a direction, a log id, an optional WordsResult and a count), all
 * defaulted so a no-arg constructor exists.
 */
package app.model

import java.io.Serializable

data class OcrResult (
    var direction:Int = 0,
    var log_id:Long = 0,
    var words_result:WordsResult? = null,
    var words_result_num:Int = 0
) : Serializable {
    override fun toString(): String {
        return "CarQualityResponse(direction=$direction, log_id=$log_id, words_result=$words_result" +
                ", words_result_num=$words_result_num)"
    }
}
