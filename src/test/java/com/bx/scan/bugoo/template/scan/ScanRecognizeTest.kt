/*
 * Drives each scan recognition end to end under Robolectric, with the stub servers answering the
 * network calls. Each test draws a picture, or one holding a QR code of the wanted text, and feeds
 * it to the capture screen. It then takes the preview that screen starts, taps its recognise
 * button and waits for the outcome. That outcome is the text dialog, the result screen with its
 * message, or a toast with no screen started. Host overrides go through pointAt, which records
 * each property's earlier value so that restoreHosts can put it back after the test.
 */
package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.util.AppPreferences
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.camera.ScanCameraNewActivity
import com.bx.scan.bugoo.template.scan.camera.ScanPhotoPreviewActivity
import com.bx.scan.bugoo.template.scan.camera.ScanPhotoResultActivity
import com.bx.scan.bugoo.template.scan.dao.AppDatabase
import com.bx.scan.bugoo.template.scan.dialog.ScanIdentifyTextDialog
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.waitFor
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServers
import java.io.File

/** The scan tab's recognitions: text, vehicle certificate, landmark, fruit, animal, dish; and their failures. */
@RunWith(RobolectricTestRunner::class)
class ScanRecognizeTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Used as a base that no service answers at, so requests sent there fail.
     */
    private val deadHost = "http://127.0.0.1:1"
    /**
     * Maps each overridden property to its value before the test, or to null when it was unset.
     */
    private val overridden = mutableMapOf<String, String?>()

    @Before
    fun setUp() {
        // Keys are reset so that those a test stores do not carry into the next one.
        SpUtils.instances.clear()
        StubServers.startAll()
        AgreementStore.setAgreed(true)
        System.setProperty("robolectric.createActivityContexts", "true")
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
        AppPreferences.putString("baidu_ak", "")
        AppPreferences.putString("baidu_sk", "")
    }

    @After
    fun restoreHosts() {
        // A null means the property did not exist before, so it is cleared rather than set.
        overridden.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
    }

    private fun pointAt(host: String, base: String) {
        val key = "bugoo.host.$host"
        // Only the first override of a key records the original, so calling pointAt twice still
        // restores the value from before the test.
        if (key !in overridden) overridden[key] = System.getProperty(key)
        System.setProperty(key, base)
    }

    /** A picture of one colour, with a QR code holding text when given. */
    private fun picture(name: String, colour: Int, text: String? = null): File {
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(colour)
        if (text != null) {
            // The UTF-8 hint keeps Chinese text intact through the code; at 240×240 the matrix
            // covers the whole bitmap, so the colour matters only when no text is given.
            val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
            for (y in 0 until 240) for (x in 0 until 240) bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        }
        val file = File(app.cacheDir, name)
        // PNG is lossless, so the quality of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The scan tab's capture screen in mode takes the pictures and hands them to the preview, which is started; its controller, so the screen can be turned. */
    private fun previewController(mode: Int, vararg files: File): ActivityController<ScanPhotoPreviewActivity> {
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java,
            Intent(app, ScanCameraNewActivity::class.java).putExtra("contentType", mode)).setup().get()
        files.forEach { camera.onPictureTaken(it) }
        // For mode 9 the pictures are handed over only by tapping tv_complete; the other modes
        // used here start the preview from onPictureTaken alone.
        if (mode == 9) camera.findViewById<View>(R.id.tv_complete).performClick()
        // Runs the posted work so that the preview's start is recorded before it is read below.
        shadowOf(Looper.getMainLooper()).idle()
        // The preview is built from the intent the camera actually sent, so it receives the same
        // contentType and photos.
        val intent = shadowOf(camera).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(ScanPhotoPreviewActivity::class.java, intent).setup()
    }

    private fun preview(mode: Int, file: File) = previewController(mode, file).get()

    /** Starts the recognition as the preview's button does, which opens the loading dialog. */
    private fun recognize(preview: ScanPhotoPreviewActivity) {
        // Modes 7 and 8 (vehicle certificate, landmark) start on ly_complte; every other mode
        // starts on tv_immediate_verification.
        val button = if (preview.contentType == 7 || preview.contentType == 8) R.id.ly_complte else R.id.tv_immediate_verification
        preview.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(preview.progressDialog != null)
    }

    /** The result screen the preview opens, started with the intent it sent; its message. */
    private fun resultText(preview: ScanPhotoPreviewActivity): String {
        // Recognition answers asynchronously, so this polls with peek, which leaves the intent
        // queued, and then takes it with next.
        waitFor { shadowOf(preview).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(preview).nextStartedActivityForResult.intent
        assertEquals(ScanPhotoResultActivity::class.java.name, intent.component!!.className)
        // The loading dialog must already be gone by the time the result screen opens.
        assertTrue(!preview.progressDialog!!.isAdded)
        val result = Robolectric.buildActivity(ScanPhotoResultActivity::class.java, intent).setup().get()
        return result.findViewById<TextView>(R.id.tv_photo_result_message).text.toString()
    }

    private fun run(mode: Int, file: File) = preview(mode, file).also { recognize(it) }

    @Test
    fun textRecognitionShowsTheTextOfEachPage() {
        // The two lines in the code come back without their line break, giving "发票号码No.20261216"
        // below.
        val preview = run(9, picture("text.png", Color.WHITE, "发票号码\nNo.20261216"))
        waitFor { preview.supportFragmentManager.fragments.any { it is ScanIdentifyTextDialog && it.view != null } }
        val dialog = preview.supportFragmentManager.fragments.first { it is ScanIdentifyTextDialog }
        assertEquals("发票号码No.20261216", dialog.requireView().findViewById<EditText>(R.id.et_content).text.toString())
        // one page: no page arrows
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.ly_selector_index).visibility)
        assertTrue(!preview.progressDialog!!.isAdded)
        // 复制 puts the recognised text on the clipboard
        preview.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = preview.getSystemService(ClipboardManager::class.java)
        assertEquals("发票号码No.20261216", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun textRecognitionDoneStoresTheDocument() {
        // Clears the cached database instance so that getInstance opens a fresh one and single()
        // sees only this test's row.
        AppDatabase::class.java.getDeclaredField("database").apply { isAccessible = true }.set(null, null)
        val preview = run(9, picture("text.png", Color.WHITE, "发票号码"))
        waitFor { preview.supportFragmentManager.fragments.any { it is ScanIdentifyTextDialog && it.view != null } }
        val dialog = preview.supportFragmentManager.fragments.first { it is ScanIdentifyTextDialog }
        dialog.requireView().findViewById<View>(R.id.ly_complte).performClick()
        waitFor { preview.isFinishing }
        val row = runBlocking { AppDatabase.getInstance().fileDao().getAll() }.single()
        // The stored row takes its name from the preview's title and its images from the page
        // paths as JSON.
        assertEquals(preview.photos!!.title, row.name)
        assertEquals(Gson().toJson(preview.photos!!.paths), row.images)
    }

    @Test
    fun vehicleCertificateShowsItsFields() {
        val text = resultText(run(7, picture("car.png", Color.WHITE, "CertificationNo:WAB0012345\nCarName:轻型普通货车\nEngineNo:E778899")))
        assertTrue(text, text.contains("合格证编号：WAB0012345\n"))
        assertTrue(text, text.contains("车辆名称：轻型普通货车\n"))
        assertTrue(text, text.contains("发动机号：E778899\n"))
    }

    @Test
    fun landmarkShowsItsName() {
        assertEquals("地标名称：天安门\n", resultText(run(8, picture("red.png", Color.rgb(200, 30, 30)))))
    }

    @Test
    fun fruitShowsWhatThePictureHolds() {
        assertEquals("图片中共识别1种果蔬：\n\n1、苹果", resultText(run(33, picture("apple.png", Color.rgb(210, 20, 40)))))
    }

    @Test
    fun animalShowsItsDescription() {
        assertEquals("虎是猫科豹属的大型食肉动物，毛色橙黄带黑色横纹。", resultText(run(44, picture("tiger.png", Color.rgb(230, 120, 20)))))
    }

    @Test
    fun dishShowsWhatThePictureHolds() {
        assertEquals("图片中共识别1种菜品：\n\n1、蛋炒饭", resultText(run(55, picture("rice.png", Color.rgb(230, 200, 40)))))
    }

    @Test
    fun aPictureTheServiceDoesNotKnowSaysNoResult() {
        // The stub service knows nothing for a plain grey picture.
        val preview = run(55, picture("grey.png", Color.GRAY))
        waitFor { !preview.progressDialog!!.isAdded }
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        // Nothing is started, so the failure shows only as the toast.
        assertEquals(null, shadowOf(preview).peekNextStartedActivityForResult())
    }

    @Test
    fun noKeyOrNoTokenClosesTheLoadingDialog() {
        // the key service cannot be reached: no key
        pointAt("your_account_key.example", deadHost)
        // Without a key the loading dialog must still close rather than stay open.
        val withoutKey = run(44, picture("k.png", Color.rgb(230, 120, 20)))
        waitFor { !withoutKey.progressDialog!!.isAdded }
        // keys the token service refuses, through the SDK (text) and through the token request (fruit)
        AppPreferences.putString("baidu_ak", "bd-ak-wrong")
        AppPreferences.putString("baidu_sk", "bd-sk-wrong")
        for (mode in listOf(9, 33)) {
            // Each mode gets its own file name; the red picture with a code of "x" is enough,
            // since the token is refused first.
            val withoutToken = run(mode, picture("t$mode.png", Color.rgb(210, 20, 40), "x"))
            waitFor { !withoutToken.progressDialog!!.isAdded }
            assertEquals(null, shadowOf(withoutToken).peekNextStartedActivityForResult())
        }
    }

    @Test
    fun anUnreachableServiceClosesTheLoadingDialogAndSaysSo() {
        // Every request to this host, including the token request, now goes to the dead base.
        pointAt("aip.baidubce.com", deadHost)
        // the token request fails (the SDK's network error)
        val preview = run(8, picture("land.png", Color.rgb(200, 30, 30)))
        waitFor { !preview.progressDialog!!.isAdded }
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        // a recognition request that fails posts no result: the screen says so
        (preview.viewModel as CameraViewModel).identifyAnimal("any", hashMapOf("image" to ""))
        // Waits for the second toast, since the network toast from before is still the latest
        // until then.
        waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        assertEquals(null, shadowOf(preview).peekNextStartedActivityForResult())
    }

    private fun textDialog(preview: ScanPhotoPreviewActivity): View {
        waitFor { preview.supportFragmentManager.fragments.any { it is ScanIdentifyTextDialog && it.view != null } }
        return preview.supportFragmentManager.fragments.first { it is ScanIdentifyTextDialog }.requireView()
    }

    @Test
    fun twoPagesOfTextOpenOnPageOneWithOnlyTheNextArrow() {
        val preview = previewController(9, picture("p1.png", Color.WHITE, "第一页"), picture("p2.png", Color.WHITE, "第二页")).get()
        recognize(preview)
        // Each page is recognised separately; the dialog starts on the first of the two.
        val dialog = textDialog(preview)
        assertEquals("1/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        // On page one the back arrow is disabled; after moving to page two it is the next arrow
        // that is disabled.
        assertFalse(dialog.findViewById<View>(R.id.iv_back_photo).isEnabled)
        dialog.findViewById<View>(R.id.iv_next_photo).performClick()
        assertEquals("2/2", dialog.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        assertFalse(dialog.findViewById<View>(R.id.iv_next_photo).isEnabled)
    }

    @Test
    fun turningTheScreenWithTheTextDialogShownKeepsTheScreen() {
        val shown = previewController(9, picture("t.png", Color.WHITE, "发票号码"))
        recognize(shown.get())
        textDialog(shown.get())
        // Recreating destroys the activity and builds a new one, and the fragment manager restores
        // the text dialog into it.
        shown.recreate()
        // the dialog comes back without the results (they are not kept); typing in it is harmless, 完成 closes it
        val dialog = textDialog(shown.get())
        dialog.findViewById<EditText>(R.id.et_content).setText("改")
        dialog.findViewById<View>(R.id.ly_complte).performClick()
        // Passes once 完成 has removed the restored dialog without the activity failing.
        waitFor { shown.get().supportFragmentManager.fragments.none { it is ScanIdentifyTextDialog } }
    }
}
