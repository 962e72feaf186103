/*
 * Decodes QR codes from CameraX analysis frames. Each YUV_420_888 frame's luminance plane is
 * copied into a reused array, wrapped as a ZXing luminance source, binarized and decoded by one
 * shared reader. The callback gets the decoded text, or the exception message on failure, which
 * may be null.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlin.math.min

class QRcodeAnalyzer(val resultHandler: (String?) -> Unit) :
    ImageAnalysis.Analyzer {

    val reader = MultiFormatReader()

    init {
        val hints = mapOf<DecodeHintType, Any>(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)
        )
        reader.setHints(hints)
    }

    override fun analyze(image: ImageProxy) {
        // Frames in any other format are closed and skipped without calling the handler.
        if (android.graphics.ImageFormat.YUV_420_888 != image.format) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }

        val computedHeight = image.height
        val computedWidth = image.width
        val yuvImage =
            PlanarYUVLuminanceSource(
                extractLuminance(image),
                computedWidth,
                computedHeight,
                0,
                0,
                computedWidth,
                computedHeight,
                false
            )
        // The luminance bytes are already copied out, so the frame can be closed before the slower
        // decode runs.
        image.close()

        val binaryBitmap = BinaryBitmap(HybridBinarizer(yuvImage))
        try {
            val result = reader.decode(binaryBitmap)
            resultHandler(result.text)
        } catch (e: Exception) {
            resultHandler(e.message)
        }
    }


    var luminanceBuffer = byteArrayOf()

    // Copies the Y plane row by row, skipping any padding given by the row stride.
    fun extractLuminance(imageProxy: ImageProxy): ByteArray {
        val planes = imageProxy.planes
        val buffer = planes[0].buffer

        buffer.rewind()
        val numBytes = buffer.remaining()
        // The array is sized to the whole plane, row padding included, so only its first width
        // times height bytes hold image data.
        if (this.luminanceBuffer.size != numBytes) {
            Log.w("BarcodeAnalyzer", "swap buffer since size " + this.luminanceBuffer.size + " != " + numBytes)
            this.luminanceBuffer = ByteArray(numBytes)
        }
        var offset = 0
        val rowStride = planes[0].rowStride
        for (row in 0 until imageProxy.height) {
            buffer[this.luminanceBuffer, offset, imageProxy.width]
            offset += imageProxy.width
            // With width 640 and rowStride 704, this skips 64 padding bytes to the next row; min
            // caps the position because the last row may be unpadded.
            buffer.position(min(numBytes, buffer.position() - imageProxy.width + rowStride))
        }
        return this.luminanceBuffer
    }
}
