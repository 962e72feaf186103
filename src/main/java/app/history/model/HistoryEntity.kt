/*
 * Holds one history record; size() returns the mutable size field, so changing it changes what
 * Sized reports.
 */
package app.history.model

import app.measure.Sized

class HistoryEntity(size: Int, var id: Int, expression: String, result: String, timestamp: Long, flag: Boolean) : Sized {
    var size: Int = size
    override fun size(): Int = size
    var expression: String = expression
    var result: String? = result
    var timestamp: Long? = timestamp
    var flag: Boolean? = flag
}
