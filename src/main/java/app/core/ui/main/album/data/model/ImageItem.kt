package app.core.ui.main.album.data.model

/** One picture of the phone's gallery in the format conversion list: its path, file name, extension and size text. */
class ImageItem {
    var path: String? = null
    var name: String? = null
    var format: String? = null
    var size: String? = null
}
