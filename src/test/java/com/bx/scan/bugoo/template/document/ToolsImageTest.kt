/*
 * Runs the image effect tiles from the intro screen through the picker to the saved output, with
 * stub servers started for the visual API. Pictures is a content provider registered as MediaStore
 * that lists whatever paths its companion list holds, and setUp fills it with one 400x100 JPEG.
 * pick walks the intro and picker for a given type and returns the intent the picker starts.
 * processAndSave feeds that intent to LzpxfActivity, waits for the loading dialog to close, saves,
 * and reads the file back through the templates list. Other tests cover the video result, the
 * camera tile, a refused request, a null path and the age wheel.
 */
package com.bx.scan.bugoo.template.document

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.AgeSelectDialog
import app.cache.CenteredDialog
import app.core.ui.main.agreement.AgreementStore
import app.ui.dialog.ConfirmDialog
import app.util.MmkvStore
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The tools tab's image effects: a picked picture through the visual API to the saved result. */
@RunWith(RobolectricTestRunner::class)
class ToolsImageTest {

    /** The phone's pictures: one row per file, its path in _data. */
    class Pictures : ContentProvider() {
        /**
         * Nothing to prepare; returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Ignores uri, projection, selection, arguments and sort: every query gets one _data
         * column with a row per entry of paths, in list order, null entries included.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        /**
         * Insert, update and delete change nothing, reporting no uri or zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Shared by every test and by ToolsFormatTest through the companion, so each setUp
             * clears it first; nullable so a row without a path can be listed.
             */
            val paths = mutableListOf<String?>()
        }
    }

    /**
     * Rewritten before each test; its absolute path is what the picker must hand on.
     */
    private lateinit var picture: File

    @Before
    fun setUp() {
        // Cleared so the templates list and other cached preferences start empty in each test.
        SpUtils.instances.clear()
        // Started before any screen is built, since processAndSave waits for the visual API to
        // answer.
        StubServers.startAll()
        // Recorded as accepted before any screen is built.
        AgreementStore.setAgreed(true)
        // all-files access (Android R and later) held
        grantAllFilesAccess()
        // a 400x100 picture of one colour
        picture = File(RuntimeEnvironment.getApplication().filesDir, "wide.jpg")
        val image = BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(200, 60, 40); fillRect(0, 0, 400, 100); dispose() }
        ImageIO.write(image, "jpg", picture)
        Pictures.paths.clear()
        Pictures.paths.add(picture.absolutePath)
        // Registered under the MediaStore authority so the picker's image query reaches
        // Pictures.query.
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
    }

    /** The tile's intro screen, then the picker with the test picture chosen; the screen the picker opens. */
    private fun pick(type: Int, title: String): Intent {
        // The type extra selects the effect; checking the title confirms the intro shows the
        // effect that type stands for.
        val intro = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
            Intent().putExtra("type", type)).setup().get()
        assertEquals(title, intro.findViewById<TextView>(R.id.functional_display_title).text.toString())
        // Tapping the use button starts the picker and finishes the intro.
        intro.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val pickerIntent = shadowOf(intro).nextStartedActivity
        assertEquals(HmcSelectPictureBaseVMActivity::class.java.name, pickerIntent.component!!.className)
        assertTrue(intro.isFinishing)
        val picker = Robolectric.buildActivity(HmcSelectPictureBaseVMActivity::class.java, pickerIntent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        // Measuring and laying out the grid is needed before any view holder exists to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // position 0 is the camera tile, 1 the picture
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv).performClick()
        // Confirming hands the selected path on as imageUri, together with the same type.
        picker.findViewById<View>(R.id.tv_sure).performClick()
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(picture.absolutePath, next.getStringExtra("imageUri"))
        assertEquals(type, next.getIntExtra("type", 0))
        return next
    }

    /** Runs the result screen until the visual API has answered, saves, and gives the saved picture. */
    private fun processAndSave(intent: Intent): BufferedImage {
        // Types 12, 11 and 23 route to LzpxfActivity; type 9 goes to HzpActivity instead, as
        // dollyZoomShowsAndSavesTheVideo checks.
        assertEquals(LzpxfActivity::class.java.name, intent.component!!.className)
        val result = Robolectric.buildActivity(LzpxfActivity::class.java, intent).setup().get()
        // Building the screen starts the request and shows a CenteredDialog; its hiding is the
        // sign the answer arrived.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is CenteredDialog && loading.isShowing)
        waitFor { !loading.isShowing }
        // Tapped only after the dialog hides, so the processed picture is there to save.
        result.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertTrue(result.isFinishing)
        // Saving records the file's path in the templates preference list; setUp's clear makes a
        // single entry mean a single save.
        val saved = SpUtils.getInstance().getList<String>("templates")
        assertEquals(1, saved.size)
        val file = File(saved[0])
        // The result goes to the public Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.parentFile)
        return ImageIO.read(file)
    }

    @Test
    fun styleConversionSavesTheRecolouredPicture() {
        // 12 is the type the style tile sends, as ToolsTabTest checks.
        val saved = processAndSave(pick(12, "风格转换"))
        assertEquals(400, saved.width)
        assertEquals(100, saved.height)
        // the stand-in's style is a colour transform posterized to 0, 85, 170, 255 a channel
        val c = Color(saved.getRGB(200, 50))
        for (v in intArrayOf(c.red, c.green, c.blue)) {
            assertTrue("channel $v", listOf(0, 85, 170, 255).any { Math.abs(it - v) <= 12 })
        }
        // The original red and green must not both survive, so the picture was really changed and
        // not just copied.
        assertFalse(Math.abs(c.red - 200) <= 12 && Math.abs(c.green - 60) <= 12)
    }

    @Test
    fun stretchRepairSavesThePictureAtItsNearestRatio() {
        // 11 is the type the restore tile sends.
        val saved = processAndSave(pick(11, "图片拉伸修复"))
        // 4:1 comes back as 16:9
        assertEquals(400, saved.width)
        assertEquals(225, saved.height)
    }

    @Test
    fun enhancementSavesThePictureTwiceAsLarge() {
        // Both sides double: 400x100 becomes 800x200.
        val saved = processAndSave(pick(23, "图像增强"))
        assertEquals(800, saved.width)
        assertEquals(200, saved.height)
    }

    @Test
    fun dollyZoomShowsAndSavesTheVideo() {
        val intent = pick(9, "希区柯克")
        // Type 9 leads to the video result screen, not LzpxfActivity.
        assertEquals(HzpActivity::class.java.name, intent.component!!.className)
        val result = Robolectric.buildActivity(HzpActivity::class.java, intent).setup().get()
        val loading = ShadowDialog.getLatestDialog()
        waitFor { !loading.isShowing }
        // When the answer is a video, the video view shows and the picture view is hidden.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.sv_picture_hzp_video).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.iv_picture_hzp_picture).visibility)
        result.findViewById<View>(R.id.tv_picture_hzp_save).performClick()
        assertTrue(result.isFinishing)
        // The video is saved to the public Movies directory; one file there means one save.
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles()!!
        assertEquals(1, movies.size)
        val video = movies[0].readBytes()
        // An AVI file begins with RIFF and carries "AVI " at byte offset 8.
        assertEquals("RIFF", String(video, 0, 4))
        assertEquals("AVI ", String(video, 8, 4))
        // Each frame chunk is tagged 00dc in both the movie data and the index, so half the count
        // is the frame count, 12; ISO_8859_1 maps each byte to one char, so the search is
        // byte-exact.
        assertEquals(12, Regex("00dc").findAll(String(video, Charsets.ISO_8859_1)).count() / 2)
    }

    @Test
    fun cameraTilePhotoIsPickedAndHandedOn() {
        val app = RuntimeEnvironment.getApplication()
        // Granted so the camera tile goes straight on to the camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = Robolectric.buildActivity(HmcSelectPictureBaseVMActivity::class.java, Intent().putExtra("type", 11)).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // Position 0 is the camera tile, so its take-photo view is tapped.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_take_photo).performClick()
        val camIntent = shadowOf(picker).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(HmcTakeCamBaseActivity::class.java, camIntent).setup().get()
        // The camera screen in turn asks the system camera for a capture, recorded but not run by
        // Robolectric.
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A 40x30 bitmap in the data extra, the form a capture without an output uri returns.
        val shot = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", shot))
        assertTrue(camera.isFinishing)
        val photo = shadowOf(camera).resultIntent.getStringExtra("imageUri")!!
        // The photo is written under DCIM/Camera, and a width of 40 shows the bitmap was written
        // unscaled.
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), File(photo).parentFile)
        assertEquals(40, ImageIO.read(File(photo)).width)
        // Passing the camera screen's result back to the picker inserts the photo after the camera
        // tile.
        shadowOf(picker).receiveResult(camIntent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        // the new photo is the marked picture
        assertEquals(photo, picker.adapter!!.data[1].url)
        assertEquals(true, picker.adapter!!.checkedMap[1])
        picker.findViewById<View>(R.id.tv_sure).performClick()
        val next = shadowOf(picker).nextStartedActivity
        // The restore type leads on to LzpxfActivity, like the other image effects.
        assertEquals(LzpxfActivity::class.java.name, next.component!!.className)
        assertEquals(photo, next.getStringExtra("imageUri"))
    }

    @Test
    fun refusedRequestClosesTheLoadingDialogAndTellsTheFailure() {
        // keys the visual API does not know: it refuses the signature
        MmkvStore.put("ak", "wrong-ak")
        MmkvStore.put("sk", "wrong-sk")
        val result = Robolectric.buildActivity(LzpxfActivity::class.java, pick(12, "风格转换")).setup().get()
        // the loading dialog closes (the refusal may already be back while the screen starts)
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<CenteredDialog>().let { it.isNotEmpty() && it.none { d -> d.isShowing } } }
        // The failure is told in a ConfirmDialog that stays open.
        assertTrue(ShadowDialog.getLatestDialog() is ConfirmDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // With no result, saving neither finishes the screen nor records a template.
        result.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertFalse(result.isFinishing)
        assertTrue(SpUtils.getInstance().getList<String>("templates").isEmpty())
    }

    @Test
    fun pickerSkipsARowWithoutAPath() {
        // The null row comes first, so the picker must drop it and still list the picture.
        Pictures.paths.add(0, null)
        val picker = Robolectric.buildActivity(HmcSelectPictureBaseVMActivity::class.java, Intent().putExtra("type", 11)).setup().get()
        // single fails if the null row was kept as a picture row or the picture was dropped.
        assertEquals(picture.absolutePath, picker.adapter!!.data.single { it.itemType == 1 }.url)
    }

    @Test
    fun ageWheelOffersEachAgeAndOpensAtTheChosenOne() {
        // Built straight from an intent with type 4 and the picture's path, without the intro or
        // picker.
        val result = Robolectric.buildActivity(LzpxfActivity::class.java,
            Intent().putExtra("type", 4).putExtra("imageUri", picture.absolutePath)).setup().get()
        val label = result.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
        // Idles the main looper so the dialog is shown; last takes the newest wheel, since the
        // second opening adds another.
        fun openWheel(): AgeSelectDialog {
            label.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getShownDialogs().filterIsInstance<AgeSelectDialog>().last()
        }
        val dialog = openWheel()
        // The wheel's first child holds one TextView per age.
        val ages = dialog.findViewById<WheelView>(R.id.scroll_age_select_age).getChildAt(0) as ViewGroup
        assertEquals(66, ages.childCount)
        assertEquals("30", (ages.getChildAt(25) as TextView).text.toString())
        // Tapping the row at index 25 selects 30 before confirming.
        ages.getChildAt(25).performClick()
        dialog.findViewById<View>(R.id.tv_age_select_sure).performClick()
        assertEquals("30岁的你", label.text.toString())
        // the label takes one tap in two seconds; opened again, the wheel stands at 30
        Thread.sleep(2100)
        // Confirming without moving keeps 30, which shows the wheel reopened at the last choice.
        openWheel().findViewById<View>(R.id.tv_age_select_sure).performClick()
        assertEquals("30岁的你", label.text.toString())
    }
}
