/*
 * Drives the scan screens under Robolectric: ScanCodeActivity, the album picker
 * ImageTypeScanActivity, and ScanCodeResultActivity, plus the ScanFrameView overlay. Pictures
 * holding codes are drawn with ZXing's MultiFormatWriter, written as PNGs into the cache dir, and
 * handed back as album results. PhoneMedia serves the MediaStore image listing, and cameraFrame
 * builds analyzer input as a turned luminance buffer. Each test carries intents between screens by
 * hand: it pops the intent an activity started, builds the next activity from it, and feeds
 * results back with receiveResult. setUp must run before any activity is built, because it sets
 * the activity-context property and grants permissions; tearDown clears that property again.
 */
package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.Image
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.main.agreement.AgreementStore
import app.util.MmkvStore
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.template.scan.widget.ScanFrameView
import com.bx.scan.bugoo.waitFor
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServers
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/** A camera frame as CameraX hands it to an analyzer: width x height luminance bytes (YUV's first plane), turned by rotation; closing it counts in closed. */
internal fun cameraFrame(width: Int, height: Int, luma: ByteArray, rotation: Int, closed: AtomicInteger): ImageProxy {
    // Reports YUV_420_888 with a single plane whose row stride is width and pixel stride is 1, so
    // luma must hold width*height bytes laid out row by row. The byte for column x of row y sits
    // at index y*width + x.
    val image = object : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = width
        override fun getHeight() = height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf<Plane>(object : Plane() {
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            // Each call wraps luma afresh, so every reader gets a buffer positioned at 0, whatever
            // an earlier reader consumed.
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luma)
        })
        // Closing the Image counts nothing; only the proxy's close below increments closed.
        override fun close() {}
    }
    // A dynamic proxy answers getRotationDegrees with rotation and every other method with null. A
    // call to another method with a primitive return type would throw, because a proxy cannot hand
    // back null for a primitive.
    val info = Proxy.newProxyInstance(ImageInfo::class.java.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
        if (m.name == "getRotationDegrees") rotation else null
    } as ImageInfo
    // getWidth and getHeight repeat the Image's size so the two agree. close bumps the shared
    // counter, which lets a caller check how many frames the analyzer released.
    return Proxy.newProxyInstance(ImageProxy::class.java.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
        when (m.name) {
            "getImage" -> image
            "getImageInfo" -> info
            "getWidth" -> width
            "getHeight" -> height
            "close" -> { closed.incrementAndGet(); null }
            else -> null
        }
    } as ImageProxy
}

/** The scan tab's code scanning: a code from an album picture, the result screen, the product lookup. */
@RunWith(RobolectricTestRunner::class)
class ScanCodeTest {

    /**
     * A getter, so each use reads the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Empties SpUtils' instance cache so that preferences held by an earlier test do not carry
        // into this one.
        SpUtils.instances.clear()
        StubServers.startAll()
        AgreementStore.setAgreed(true)
        // activities get display contexts, as on a device (the scan screen reads its display's rotation)
        System.setProperty("robolectric.createActivityContexts", "true")
        // Granting these up front lets camera and storage checks pass without a permission prompt
        // that the tests would otherwise have to answer.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        grantAllFilesAccess()
    }

    @After
    fun tearDown() {
        // The property is global to the JVM, so leaving it set would change how activities are
        // created in later test classes.
        System.clearProperty("robolectric.createActivityContexts")
    }

    /** A picture file holding content as a code of format (or a blank picture when content is null). */
    private fun picture(name: String, content: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): File {
        // QR codes get a 300x300 square; any other format gets a wide 400x160 strip, which fits a
        // one-dimensional barcode.
        val w = if (format == BarcodeFormat.QR_CODE) 300 else 400
        val h = if (format == BarcodeFormat.QR_CODE) 300 else 160
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (content != null) {
            // The matrix has the requested w x h size, so the loop below can map it pixel for
            // pixel onto the bitmap.
            val matrix = MultiFormatWriter().encode(content, format, w, h)
            for (y in 0 until h) for (x in 0 until w) if (matrix.get(x, y)) bitmap.setPixel(x, y, Color.BLACK)
        }
        val file = File(app.cacheDir, name)
        // The name may contain folders, such as "DCIM/Camera/IMG_1.png", so the parent directories
        // are created first.
        file.parentFile!!.mkdirs()
        // PNG at quality 100 is lossless, so the decoder reads exactly the black and white pixels
        // drawn above.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Opens the album from the scan screen and hands back file as the picked picture. */
    private fun pickFromAlbum(scan: Activity, file: File) {
        scan.findViewById<View>(R.id.btnAlbum).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records a for-result start in both the for-result list and the plain started
        // list. The next line drops the plain entry, so a later nextStartedActivity sees only what
        // the scan screen starts after the pick.
        val album = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).nextStartedActivity
        assertEquals(ImageTypeScanActivity::class.java.name, album.intent.component!!.className)
        // The result carries a file: URI, not a content URI, so this path tests decoding from a
        // plain file.
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The phone's pictures as MediaStore lists them: rows of (id, path), each path a real file (read through the resolver). */
    class PhoneMedia : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores uri, selection, args and sort: every call lists all pictures in map order. Each
         * requested column gets its value from row, and null if row does not know the column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            for ((id, file) in pictures) {
                val row = mapOf(
                    MediaStore.Images.Media._ID to id, MediaStore.Images.Media.DATA to file.path,
                    MediaStore.Images.Media.DISPLAY_NAME to file.name, MediaStore.Images.Media.DATE_MODIFIED to 1_700_000_000L,
                    MediaStore.Images.Media.SIZE to file.length(), MediaStore.Images.Media.MIME_TYPE to "image/png",
                    MediaStore.Images.Media.WIDTH to 300, MediaStore.Images.Media.HEIGHT to 300
                )
                // A caller must pass a projection; a null one makes this line throw.
                cursor.addRow(projection!!.map { row[it] })
            }
            return cursor
        }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Shared by every PhoneMedia instance and kept across tests, so a test that uses it
             * clears it first. linkedMapOf keeps insertion order, which fixes the row order.
             */
            val pictures = linkedMapOf<Long, File>()
        }
    }

    @Test
    fun albumQrCodeOpensTheResultForItsType() {
        // a camera photo and a screenshot holding a Wi-Fi code
        PhoneMedia.pictures.clear()
        // Id 11 is a blank picture; id 12 holds the Wi-Fi code, so only the second row can yield a
        // result.
        PhoneMedia.pictures[11L] = picture("DCIM/Camera/IMG_1.png", null)
        PhoneMedia.pictures[12L] = picture("Pictures/Screenshots/shot.png", "WIFI:S:Home Net;T:WPA;P:secret123;;")
        // Registering under MediaStore.AUTHORITY sends the album's MediaStore queries to
        // PhoneMedia.
        Robolectric.buildContentProvider(PhoneMedia::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        for ((id, file) in PhoneMedia.pictures) {
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id)
            // Opening a content URI such as …/images/media/12 reads the real file, so the scan
            // screen decodes actual pixels.
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        }

        val scan = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.btnAlbum).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // As in pickFromAlbum, the following line drops the duplicate plain entry.
        val pick = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).nextStartedActivity
        val album = Robolectric.buildActivity(ImageTypeScanActivity::class.java, pick.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.recyclerView_iamge)
        // Rows 11 and 12 must both be loaded before the grid can be laid out and tapped.
        waitFor { grid.adapter!!.itemCount == 2 }
        grid.measure(0, 0)
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.layout(0, 0, 1080, 1920)
        // Position 1 is the second row, id 12: the picture that holds the Wi-Fi code.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivSelect).performClick()
        album.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(album).resultCode)
        val picked = shadowOf(album).resultIntent
        // The album returns a MediaStore content URI built from the row id, not the file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), 12L), picked.data)

        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, picked)
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val result = shadowOf(scan).nextStartedActivity
        assertEquals(ScanCodeResultActivity::class.java.name, result.component!!.className)
        // Parsed from "WIFI:S:Home Net;T:WPA;P:secret123;;": S gives the ssid, P the password, and
        // T:WPA becomes the type text.
        assertEquals("wifi", result.getStringExtra("scan_type"))
        assertEquals("Home Net", result.getStringExtra("ssid"))
        assertEquals("secret123", result.getStringExtra("password"))
        assertEquals("WPA加密", result.getStringExtra("type"))
        // Once a code is found, the scan screen opens the result and finishes itself.
        assertTrue(scan.isFinishing)
    }

    @Test
    fun albumPictureWithoutACodeOfTheChosenModeSaysSoAndStays() {
        val scan = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
        // QR mode is selected by default; tapping the barcode button moves the selection.
        assertTrue(scan.findViewById<View>(R.id.btnQrCode).isSelected)
        scan.findViewById<View>(R.id.btnBarcode).performClick()
        assertTrue(scan.findViewById<View>(R.id.btnBarcode).isSelected)
        assertFalse(scan.findViewById<View>(R.id.btnQrCode).isSelected)
        // barcode mode: a QR code is not a barcode
        pickFromAlbum(scan, picture("qr.png", "hello scan"))
        // Decoding runs asynchronously, so the test waits for the toast before reading its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("未发现条形码", ShadowToast.getTextOfLatestToast())
        assertFalse(scan.isFinishing)
        // Nothing else was started, which relies on pickFromAlbum having drained the album intent.
        assertEquals(null, shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun productBarcodeIsLookedUpWithTheFetchedKey() {
        // the scan tab's barcode tile: barcode mode, no switch
        val scan = Robolectric.buildActivity(
            ScanCodeActivity::class.java,
            Intent(app, ScanCodeActivity::class.java).putExtra("scanTitle", "扫描条形码").putExtra("scanType", 2)
        ).setup().get()
        // With scanType 2 the mode switch row is hidden, so the screen stays in barcode mode.
        assertEquals(View.GONE, scan.findViewById<View>(R.id.ly_type).visibility)
        pickFromAlbum(scan, picture("ean.png", "6901234567892", BarcodeFormat.EAN_13))
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val found = shadowOf(scan).nextStartedActivity
        // A barcode goes to the result screen as type "txt" with isBar set, not as a separate
        // type.
        assertEquals("txt", found.getStringExtra("scan_type"))
        assertEquals("6901234567892", found.getStringExtra("scan_content"))
        assertTrue(found.getBooleanExtra("isBar", false))

        val result = Robolectric.buildActivity(ScanCodeResultActivity::class.java, found).setup().get()
        // isBar reveals the product block (ly_bar); the text result below shows it hidden when
        // isBar is absent.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.ly_bar).visibility)
        // The product lookup fills tv_name asynchronously, so the test waits for non-empty text
        // first.
        waitFor { result.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        // The lookup stores the key it fetched in MmkvStore under "appkey"; this value must match
        // what the stub server returns.
        assertEquals("js-key-4001", MmkvStore.getString("appkey"))
        assertEquals("商品/品名：矿泉水 550ml", result.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("厂商：清泉饮品有限公司", result.findViewById<TextView>(R.id.tv_company).text.toString())
        assertEquals("条形码：6901234567892", result.findViewById<TextView>(R.id.tv_bar).text.toString())
        assertEquals("原产国：中国", result.findViewById<TextView>(R.id.tv_origincountry).text.toString())
    }

    private fun result(vararg extras: Pair<String, String>): Activity {
        val intent = Intent(app, ScanCodeResultActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() takes the activity through create, start and resume, so its views are filled
        // from the extras before the caller inspects them.
        return Robolectric.buildActivity(ScanCodeResultActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the first item of the primary clip. The !! throws if nothing has been copied yet.
     */
    private fun clipboardText() =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun resultScreenShowsEachTypeWithItsActions() {
        val txt = result("scan_type" to "txt", "scan_content" to "hello scan")
        assertEquals("内容：hello scan", txt.findViewById<TextView>(R.id.tv_txt).text.toString())
        // Without isBar the product block stays hidden.
        assertEquals(View.GONE, txt.findViewById<View>(R.id.ly_bar).visibility)
        txt.findViewById<View>(R.id.tv_copy_txt).performClick()
        assertEquals("hello scan", clipboardText())

        // A Wi-Fi result shows the type extra verbatim in tv_wifi_way, after its label.
        val wifi = result("scan_type" to "wifi", "ssid" to "Home", "password" to "pw-1", "type" to "WEP加密")
        assertEquals(View.VISIBLE, wifi.findViewById<View>(R.id.ly_wifi).visibility)
        assertEquals("名称：Home", wifi.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        assertEquals("加密方式：WEP加密", wifi.findViewById<TextView>(R.id.tv_wifi_way).text.toString())
        wifi.findViewById<View>(R.id.iv_copy_password).performClick()
        assertEquals("pw-1", clipboardText())

        val url = result("scan_type" to "url", "scan_content" to "https://example.com/a")
        assertEquals("网址：https://example.com/a", url.findViewById<TextView>(R.id.tv_url).text.toString())
        url.findViewById<View>(R.id.tv_copy_url).performClick()
        assertEquals("https://example.com/a", clipboardText())
        // Opening the URL starts an ACTION_VIEW intent whose data is the parsed URL.
        url.findViewById<View>(R.id.tv_open_url).performClick()
        val open = shadowOf(url).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(Uri.parse("https://example.com/a"), open.data)
    }

    @Test
    fun codeInsideTheFrameIsReadWhenTheCameraIsTurned() {
        // Each rotation builds a fresh scan screen, so its layout and frame rect match that run.
        for (rotation in intArrayOf(180, 270)) {
            val scan = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
            // Idling runs the layout, which gives previewView a non-zero width and height.
            shadowOf(Looper.getMainLooper()).idle()
            val w = scan.findViewById<View>(R.id.previewView).width
            val h = scan.findViewById<View>(R.id.previewView).height
            // a code just inside the frame's top (the frame sits above the middle), as the screen shows it
            val frame = scan.findViewById<ScanFrameView>(R.id.scanFrameView).frameRect
            // A code one third of the frame's width, placed at frame.left+2 and frame.top+2 in
            // screen pixels, lies wholly inside the frame.
            val size = (frame.width() / 3).toInt()
            val code = MultiFormatWriter().encode("in the frame", BarcodeFormat.QR_CODE, size, size)
            val x0 = frame.left.toInt() + 2
            val y0 = frame.top.toInt() + 2
            // the camera's frame is the screen's picture turned back by rotation, at the preview's size
            val rawW = if (rotation == 270) h else w
            val rawH = if (rotation == 270) w else h
            // For raw index i, rx = i % rawW and ry = i / rawW. At 180 that byte shows at screen
            // point (w-1-rx, h-1-ry), so byte 0 lands at the bottom-right corner. At 270 it shows
            // at (ry, rawW-1-rx) with rawW = h, so byte 0 lands at (0, h-1), the bottom-left
            // corner.
            val luma = ByteArray(rawW * rawH) { i ->
                val (ux, uy) = if (rotation == 270) Pair(i / rawW, rawW - 1 - i % rawW) else Pair(w - 1 - i % rawW, h - 1 - i / rawW)
                // Code modules become 0 (black); everything else becomes -1, which as an unsigned
                // byte is 255 (white).
                if (ux - x0 in 0 until size && uy - y0 in 0 until size && code.get(ux - x0, uy - y0)) 0 else -1
            }
            // createAnalyzer is private, so it is called by reflection. This hands the frame
            // straight to the analyzer without CameraX.
            val analyzer = ScanCodeActivity::class.java.getDeclaredMethod("createAnalyzer").apply { isAccessible = true }
                .invoke(scan) as ImageAnalysis.Analyzer
            analyzer.analyze(cameraFrame(rawW, rawH, luma, rotation, AtomicInteger()))
            waitFor { shadowOf(scan).peekNextStartedActivity() != null }
            // Only the code drawn inside the frame exists in the picture, so reading its text
            // shows that the analyzer mapped the rotation back to screen coordinates.
            assertEquals("in the frame", shadowOf(scan).nextStartedActivity.getStringExtra("scan_content"))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scanFrameDrawsAgainWhenItIsAddedBack() {
        // A plain Activity hosts the view, so only ScanFrameView's own attach, detach and draw
        // code runs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ScanFrameView(activity)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        val parent = view.parent as ViewGroup
        // Removing and re-adding the view takes it through detach and then attach again before it
        // draws.
        parent.removeView(view)
        parent.addView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // There is no assertion: the test passes when draw returns without throwing after the view
        // is re-attached.
        view.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
    }
}
