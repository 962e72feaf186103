// Stand-in for ML Kit's InputImage (ML Kit is not served and its detectors run native code): holds the
// picture handed to a scanner, a decoded Bitmap or a camera frame with its rotation.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.net.Uri
import java.io.IOException

class InputImage private constructor(
    val bitmapInternal: Bitmap?,
    val mediaImage: Image?,
    val rotationDegrees: Int
) {
    val width: Int get() = bitmapInternal?.width ?: mediaImage!!.width
    val height: Int get() = bitmapInternal?.height ?: mediaImage!!.height

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap, null, rotationDegrees)

        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage = InputImage(null, image, rotationDegrees)

        /** Reads and decodes the picture behind uri; IOException when it can't be read or isn't a picture. */
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("can't decode $uri")
            return InputImage(bitmap, null, 0)
        }
    }
}
