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

    // As a picture in the album and page lists: its file, whether it is picked, and its details.
    var path:String? = null
    var isSelected:Boolean = false
    var name:String? = null
    var size:String? = null
    var format:String? = null
}
