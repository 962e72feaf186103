/*
 * Drives format conversion end to end under Robolectric, using the picture provider from
 * ToolsImageTest. A one-colour JPEG is served through that provider and appears in the format
 * list. Tapping it hands its extension to the conversion screen, and the format dialog picks BMP.
 * The saved file is then decoded and checked for size and colour, and the result dialog is checked
 * for its title and for closing the screen.
 */
package com.bx.scan.bugoo.template.document

import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.FormatDialog
import app.cache.SaveResultDialog
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.grantAllFilesAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The tools tab's format conversion: a picture of the phone's list converted to the chosen format and saved. */
@RunWith(RobolectricTestRunner::class)
class ToolsFormatTest {
    /**
     * Rewritten before each test under the app's files directory; its absolute path is the only
     * row the provider returns.
     */
    private lateinit var picture: File

    @Before
    fun setUp() {
        // Cleared so preference instances cached by an earlier test are not reused by this one.
        SpUtils.instances.clear()
        val app = RuntimeEnvironment.getApplication()
        // Granted before any activity is built, so the list screen starts with access already
        // held.
        grantAllFilesAccess()
        picture = File(app.filesDir, "wide.jpg")
        // 40x10, so the saved BMP's dimensions can be checked exactly; a solid fill keeps any
        // sampled pixel near (200, 60, 40) despite JPEG loss.
        val image = BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(200, 60, 40); fillRect(0, 0, 40, 10); dispose() }
        ImageIO.write(image, "jpg", picture)
        // The provider's paths list lives in a shared companion object, so it is emptied first;
        // afterwards this picture is the only row, at position 0.
        ToolsImageTest.Pictures.paths.clear()
        ToolsImageTest.Pictures.paths.add(picture.absolutePath)
        // Registers the provider under the MediaStore authority, so image queries the list screen
        // makes are answered by its MatrixCursor.
        Robolectric.setupContentProvider(ToolsImageTest.Pictures::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun pickedPictureIsSavedAsBmp() {
        val list = Robolectric.buildActivity(LaserPhotoFormatListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_photo_album)
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("wide.jpg", row.findViewById<TextView>(R.id.tv_photoformat_time).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tv_photoformat_size).text.isNotEmpty())
        // Tapping the row starts the conversion screen with the picture's extension as the format
        // extra and finishes the list.
        row.performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals("jpg", next.getStringExtra("format"))
        assertTrue(list.isFinishing)

        // The recorded intent is replayed into the conversion screen, so it sees the same format
        // extra.
        val conversion = Robolectric.buildActivity(LaserFormatConversionActivity::class.java, next).setup().get()
        conversion.findViewById<View>(R.id.tv_conversion_start).performClick()
        val dialog = ShadowDialog.getLatestDialog() as FormatDialog
        // the picture's own format is not offered
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.rb_jpg).visibility)
        dialog.findViewById<View>(R.id.rb_bmp).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()

        // Exactly one file in the public Pictures directory means the confirm produced one save.
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!
        assertEquals(1, saved.size)
        assertTrue(saved[0].name.endsWith(".bmp"))
        // ImageIO decodes BMP, so a file in another format would not decode to the expected size.
        val bmp = ImageIO.read(saved[0])
        assertEquals(40, bmp.width)
        assertEquals(10, bmp.height)
        val c = Color(bmp.getRGB(20, 5))
        // (20, 5) is the centre pixel; a tolerance of 12 per channel absorbs the JPEG rounding of
        // the source fill.
        assertTrue(Math.abs(c.red - 200) < 12 && Math.abs(c.green - 60) < 12 && Math.abs(c.blue - 40) < 12)
        val done = ShadowDialog.getLatestDialog() as SaveResultDialog
        assertEquals("保存成功", done.findViewById<TextView>(R.id.tv_title).text.toString())
        // Confirming the result dialog finishes the conversion screen.
        done.findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        assertTrue(conversion.isFinishing)
    }
}
