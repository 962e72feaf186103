/*
 * Holds a numeric log id, result count, direction and a nullable WordsResultBean list.
 */
package app.model

import com.bx.scan.bugoo.template.scan.bean.WordsResultBean

data class ScanResultBean (
    var log_id: Long = 0,                   //log id
    var words_result_num: Int = 0,          //识别结果数
    var direction: Int = 0,                 //图像方向
    var words_result: List<WordsResultBean>? = null //识别结果数组。
) {
    /**
     * Output is labeled SupScanBean and prints the list through its elements' own toString.
     */
    override fun toString(): String =
        "SupScanBean(log_id=$log_id, words_result_num=$words_result_num, direction=$direction, " +
            "words_result=$words_result)"
}
