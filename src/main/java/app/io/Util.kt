package app.io

/** The byte's unsigned bits masked by [other] (the Base64 encoder). */
internal infix fun Byte.and(other: Int): Int = toInt() and other

internal fun ByteArray.toUtf8String(): String = String(this, Charsets.UTF_8)
