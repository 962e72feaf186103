/*
 * Checks the scan tab's tool screens under Robolectric. The tiles test reads the intents that
 * MainActivity starts. The QR tests fill in the generator's form, tap generate and then save in
 * its dialog. They decode the PNG written to the app's folder on external storage with ZXing and
 * compare the gallery copy byte for byte. The gallery copy is caught by registering an output
 * stream for the first MediaStore image row. The mirror and magnifier tests only open each screen,
 * tap its controls and check that back finishes it. The analyzer test passes one frame through
 * each rotation analyzer and counts how many frames are closed.
 */
package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import app.core.ui.main.agreement.AgreementStore
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.template.compute.ExchangeRateActivity
import com.bx.scan.bugoo.template.scan.camera.RotationAnalyzer as CameraRotationAnalyzer
import com.bx.scan.bugoo.template.scan.camera.ScanCameraNewActivity
import com.bx.scan.bugoo.ui.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.WifiParsedResult
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** The scan tab's tools: QR code generation and saving, the mirror, the magnifier. */
@RunWith(RobolectricTestRunner::class)
class ScanToolsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SpUtils.instances.clear()
        AgreementStore.setAgreed(true)
        System.setProperty("robolectric.createActivityContexts", "true")
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Saving writes under the external storage root, so all-files access is granted as well as
        // the runtime permissions.
        grantAllFilesAccess()
    }

    @After
    fun tearDown() {
        // Removes the property set in setUp so that it does not reach later test classes.
        System.clearProperty("robolectric.createActivityContexts")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tilesOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each camera tile must open ScanCameraNewActivity carrying its own contentType; -1 as the
        // default makes a missing extra fail.
        for ((tile, type) in listOf(R.id.ll_txt to 9, R.id.fl_fruit to 33, R.id.fl_animal to 44, R.id.fl_dish to 55, R.id.fl_watermark to 4)) {
            main.findViewById<View>(tile).performClick()
            // nextStartedActivity takes the intent off the queue, so each loop step sees only its
            // own tile's start.
            val next = shadowOf(main).nextStartedActivity
            assertEquals(ScanCameraNewActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("contentType", -1))
        }
        main.findViewById<View>(R.id.ll_qr).performClick()
        // The QR tile is told apart only by its scanType extra, not by the screen it starts.
        assertEquals(2, shadowOf(main).nextStartedActivity.getIntExtra("scanType", 0))
        for ((tile, screen) in listOf(R.id.iv_generate_qr to ScanGenerateQrActivity::class.java, R.id.fl_magnifier to MagnifierCameraActivity::class.java,
                R.id.fl_mirror to MirrorActivity::class.java, R.id.fl_rate to ExchangeRateActivity::class.java)) {
            main.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun wifiCodeIsGeneratedAndSavedToTheAppFolderAndGallery() {
        // the gallery row the picture is copied into (the first insert gets id 1)
        val gallery = ByteArrayOutputStream()
        val screen = Robolectric.buildActivity(ScanGenerateQrActivity::class.java).setup().get()
        shadowOf(screen.contentResolver).registerOutputStream(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery
        )
        screen.findViewById<View>(R.id.rb_wifi).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_wifi).visibility)
        // Choosing Wi-Fi swaps the text field for the Wi-Fi fields.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_wenben).visibility)
        screen.findViewById<EditText>(R.id.et_title).setText("Home Net")
        screen.findViewById<EditText>(R.id.et_password).setText("pw-123")
        screen.findViewById<View>(R.id.rb_wep).performClick()
        screen.findViewById<View>(R.id.btn_generate).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_save).performClick()
        idle()

        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png"))
        // The payload follows the WIFI: scheme, S for the name, T for the security type picked
        // (WEP) and P for the password, ending in ";;".
        assertEquals("WIFI:S:Home Net;T:WEP;P:pw-123;;", decode(saved))

        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals(saved.name, insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The gallery copy must hold exactly the bytes of the file saved in the app's folder.
        assertArrayEquals(saved.readBytes(), gallery.toByteArray())
    }

    private fun decode(file: File): String {
        val bitmap = BitmapFactory.decodeFile(file.path)
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels returns ARGB ints in rows of bitmap.width, which is the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer turns the luminance into black and white before QRCodeReader looks for
        // one QR code; decode throws when none is found.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun contactCodeHoldsTheNameAndBothPhones() {
        generateAndSave {
            it.findViewById<View>(R.id.rb_contact).performClick()
            idle()
            it.findViewById<EditText>(R.id.et_name).setText("王五")
            it.findViewById<EditText>(R.id.et_contact_one).setText("13800000000")
        }
        val saved = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles()!!.single()
        // The second phone is left blank, yet its label is still written with nothing after the
        // colon.
        assertEquals("姓名:王五\n联系电话1:13800000000\n联系电话2:\n", decode(saved))
    }

    @Test
    fun generateAsksForTheTextFirst() {
        val screen = Robolectric.buildActivity(ScanGenerateQrActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_generate).performClick()
        idle()
        // With the default text type and nothing typed, generate stops at the toast and no dialog
        // is shown.
        assertEquals("请输入文本", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun mirrorSwitchesCameraAndGoesBack() {
        val mirror = Robolectric.buildActivity(MirrorActivity::class.java).setup().get()
        idle()
        mirror.findViewById<View>(R.id.im_change).performClick()
        idle()
        mirror.findViewById<View>(R.id.im_back).performClick()
        assertTrue(mirror.isFinishing)
    }

    @Test
    fun magnifierOpensWithItsSeekbarsAndGoesBack() {
        val magnifier = Robolectric.buildActivity(MagnifierCameraActivity::class.java).setup().get()
        idle()
        assertNotNull(magnifier.findViewById<View>(R.id.seekbar_scale))
        magnifier.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(magnifier.isFinishing)
    }

    @Test
    fun mirrorAnalyzersHandEachFrameBack() {
        val closed = AtomicInteger()
        // All three analyzers are exercised, including the camera package's own RotationAnalyzer,
        // which is imported under another name.
        for (analyzer in listOf(RotationAnalyzer, RotationAnalyzerAlt, CameraRotationAnalyzer)) {
            analyzer.analyze(cameraFrame(2, 2, ByteArray(4), 90, closed))
        }
        // closed is shared by the three frames, one per analyzer, and is expected to reach 3 once
        // each has handed its frame back.
        assertEquals(3, closed.get())
    }

    /** Generates the screen's code for what fill types in and taps the dialog's save. */
    private fun generateAndSave(fill: (ScanGenerateQrActivity) -> Unit): ScanGenerateQrActivity {
        val screen = Robolectric.buildActivity(ScanGenerateQrActivity::class.java).setup().get()
        // Without a registered stream the gallery write has no destination, so a throwaway one is
        // given.
        shadowOf(screen.contentResolver).registerOutputStream(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), ByteArrayOutputStream()
        )
        fill(screen)
        screen.findViewById<View>(R.id.btn_generate).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        idle()
        return screen
    }

    @Test
    fun wifiCodeEscapesTheSeparatorsInItsFields() {
        generateAndSave {
            it.findViewById<View>(R.id.rb_wifi).performClick()
            idle()
            it.findViewById<EditText>(R.id.et_title).setText("Cafe;2:Guest")
            it.findViewById<EditText>(R.id.et_password).setText("a,b\\c;")
        }
        val saved = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles()!!.single()
        // The ZXing parser unescapes backslashes, so the original values come back only if the
        // generated text escaped the ";", ",", ":" and "\" inside them.
        val wifi = ResultParser.parseResult(Result(decode(saved), null, null, BarcodeFormat.QR_CODE)) as WifiParsedResult
        assertEquals("Cafe;2:Guest", wifi.ssid)
        assertEquals("a,b\\c;", wifi.password)
    }

    @Test
    fun saveThatFailsSaysSo() {
        // a file where the app's folder goes: the folder can't be made
        File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).apply { parentFile!!.mkdirs(); writeText("") }
        val screen = generateAndSave { it.findViewById<EditText>(R.id.et_wenben).setText("hello") }
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        // After a failed save the screen stays open.
        assertFalse(screen.isFinishing)
    }
}
