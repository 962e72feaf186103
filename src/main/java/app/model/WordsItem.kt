package app.model

/**
 * words, location and type start null; flag starts false.
 */
class WordsItem {
    var words:String? = null
    var location:String? = null
    var flag:Boolean = false
    // Accepted for callers but has no effect
    fun setHidden(hidden:Boolean) {
    }
    var type:String? = null
}
