// Stand-in for ML Kit's barcode scanning client (ML Kit is not served and its detector runs native
// code): hands the picture on to ZXing (com.google.zxing:core), which finds and decodes the codes of
// the chosen formats, and ZXing's result parser tells URLs, Wi-Fi and product codes apart. The task
// completes on a worker thread; its listeners run on the main thread, as ML Kit's do.
package com.google.mlkit.vision.barcode

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.io.Closeable
import java.util.EnumMap
import java.util.concurrent.Executors

class BarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = Barcode.FORMAT_ALL_FORMATS
        fun setBarcodeFormats(format: Int, vararg more: Int): Builder {
            formats = more.fold(format) { all, f -> all or f }
            return this
        }
        fun build() = BarcodeScannerOptions(formats)
    }
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(): BarcodeScanner = BarcodeScanner(BarcodeScannerOptions.Builder().build())

    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}

class BarcodeScanner internal constructor(private val options: BarcodeScannerOptions) : Closeable {

    /** Finds the codes in image; an empty list when there are none. */
    fun process(image: InputImage): Task<List<Barcode>> {
        val source = luminance(image)
        return Tasks.call(worker) { decode(source, image) }
    }

    /**
     * This does nothing, so the scanner can still be used afterwards. ML Kit's close releases the
     * detector and its resources.
     */
    override fun close() {}

    private fun luminance(image: InputImage): LuminanceSource {
        image.bitmapInternal?.let { bitmap ->
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        }
        // a camera frame (YUV_420_888): its first plane is the luminance, row by row
        val frame = image.mediaImage!!
        val plane = frame.planes[0]
        val buffer = plane.buffer.duplicate()
        val bytes = ByteArray(frame.width * frame.height)
        for (row in 0 until frame.height) {
            for (col in 0 until frame.width) {
                bytes[row * frame.width + col] = buffer.get(row * plane.rowStride + col * plane.pixelStride)
            }
        }
        return PlanarYUVLuminanceSource(bytes, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
    }

    private fun decode(source: LuminanceSource, image: InputImage): List<Barcode> {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.TRY_HARDER] = true
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"
        if (options.formats != Barcode.FORMAT_ALL_FORMATS) {
            hints[DecodeHintType.POSSIBLE_FORMATS] = FORMATS.filter { options.formats and it.key != 0 }.map { it.value }
        }
        val results = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: NotFoundException) {
            return emptyList()
        }
        return results.map { toBarcode(it, source.width, source.height, image.rotationDegrees) }
    }

    private fun toBarcode(result: Result, width: Int, height: Int, rotation: Int): Barcode {
        // ZXing can decode formats missing from FORMATS, such as RSS, when every format is
        // allowed, and these come out as FORMAT_UNKNOWN. ML Kit does not report such codes.
        val format = FORMATS.entries.firstOrNull { it.value == result.barcodeFormat }?.key ?: Barcode.FORMAT_UNKNOWN
        // the code's box, turned into the upright picture as ML Kit reports it
        val points = result.resultPoints.orEmpty().filterNotNull().map { p ->
            val x = p.x.toInt()
            val y = p.y.toInt()
            when (rotation) {
                90 -> Pair(height - 1 - y, x)
                180 -> Pair(width - 1 - x, height - 1 - y)
                270 -> Pair(y, width - 1 - x)
                else -> Pair(x, y)
            }
        }
        // The box spans only ZXing's result points: the finder-pattern centres of a QR code, or
        // the two ends of a 1D scan line. So it is smaller than ML Kit's box around the whole
        // code, and for a 1D code it can be a line with no height.
        val box = if (points.isEmpty()) null else
            Rect(points.minOf { it.first }, points.minOf { it.second }, points.maxOf { it.first }, points.maxOf { it.second })
        val parsed = ResultParser.parseResult(result)
        return when (parsed.type) {
            ParsedResultType.URI -> {
                val uri = parsed as URIParsedResult
                Barcode(format, result.text, Barcode.TYPE_URL, box, url = Barcode.UrlBookmark(uri.title, uri.uri))
            }
            ParsedResultType.WIFI -> {
                val wifi = parsed as WifiParsedResult
                val type = when (wifi.networkEncryption?.uppercase()) {
                    "WEP" -> Barcode.WiFi.TYPE_WEP
                    "WPA", "WPA2", "WPA3", "SAE" -> Barcode.WiFi.TYPE_WPA
                    else -> Barcode.WiFi.TYPE_OPEN
                }
                Barcode(format, result.text, Barcode.TYPE_WIFI, box, wifi = Barcode.WiFi(wifi.ssid, wifi.password, type))
            }
            ParsedResultType.PRODUCT -> Barcode(format, result.text, Barcode.TYPE_PRODUCT, box)
            ParsedResultType.ISBN -> Barcode(format, result.text, Barcode.TYPE_ISBN, box)
            ParsedResultType.TEL -> Barcode(format, result.text, Barcode.TYPE_PHONE, box)
            ParsedResultType.EMAIL_ADDRESS -> Barcode(format, result.text, Barcode.TYPE_EMAIL, box)
            ParsedResultType.SMS -> Barcode(format, result.text, Barcode.TYPE_SMS, box)
            ParsedResultType.GEO -> Barcode(format, result.text, Barcode.TYPE_GEO, box)
            ParsedResultType.ADDRESSBOOK -> Barcode(format, result.text, Barcode.TYPE_CONTACT_INFO, box)
            ParsedResultType.CALENDAR -> Barcode(format, result.text, Barcode.TYPE_CALENDAR_EVENT, box)
            else -> Barcode(format, result.text, Barcode.TYPE_TEXT, box)
        }
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "barcode-scanner").apply { isDaemon = true } }

        val FORMATS = linkedMapOf(
            Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
            Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
            Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
            Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
            Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
            Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
            Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
            Barcode.FORMAT_ITF to BarcodeFormat.ITF,
            Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
            Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
            Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E,
            Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
            Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC
        )
    }
}
