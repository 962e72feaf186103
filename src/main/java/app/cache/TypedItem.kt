package app.cache

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One cell of the picture picker: 1 a picture (its file path), 2 a collapsed header, 4 the camera tile. */
class TypedItem(val url: String, override val itemType: Int) : MultiItemEntity {
    constructor(itemType: Int) : this("", itemType)

    val imageUrl: String get() = url
}
