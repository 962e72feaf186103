package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.waitFor
import org.robolectric.RuntimeEnvironment
import app.core.ui.main.agreement.AgreementStore
import app.db.file.FileEntity
import com.baidu.ocr.ui.crop.CropView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoComplateChooseAdapter
import com.bx.scan.bugoo.template.document.ToolsImageTest
import com.bx.scan.bugoo.template.scan.camera.PhotoAlbumActivity
import com.bx.scan.bugoo.template.scan.camera.ScanCameraNewActivity
import com.bx.scan.bugoo.template.scan.camera.ScanPhotoPreviewActivity
import com.bx.scan.bugoo.template.scan.dao.AppDatabase
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lowagie.text.pdf.PdfReader
import kotlinx.coroutines.runBlocking
import media.scan.MediaFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Document capture: pages through preview, save and the stored document; PDF; page delete; rename. */
@RunWith(RobolectricTestRunner::class)
class ScanDocumentTest {

    @Before
    fun agreed() {
        AgreementStore.setAgreed(true)
        // each test's app has its own files: the database and the file provider's roots are made anew there
        AppDatabase::class.java.getDeclaredField("database").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** n pictures of different colours on disk, as the camera or album leaves them. */
    private fun pages(n: Int): MutableList<String> {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        return MutableList(n) { i ->
            val f = File(dir, "page$i.png")
            val b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.rgb(40 * i, 80, 120))
            f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
            f.absolutePath
        }
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun saveIntent(photo: Photo) = Intent(RuntimeEnvironment.getApplication(), ScanSaveActivity::class.java)
        .putExtra("photos", photo).putExtra("contentType", 0)

    @Test
    fun cameraPagesPreviewSaveStoreAndOpen() {
        // the camera takes two pages and hands them to the preview
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanCameraNewActivity::class.java).putExtra("contentType", 0)).setup().get()
        val files = pages(2)
        files.forEach { camera.onPictureTaken(File(it)) }
        click(camera, R.id.tv_complete)
        val toPreview = shadowOf(camera).nextStartedActivityForResult
        assertEquals(ScanPhotoPreviewActivity::class.java.name, toPreview.intent.component!!.className)

        // the preview keeps the pages (完成)
        val preview = Robolectric.buildActivity(ScanPhotoPreviewActivity::class.java, toPreview.intent).setup().get()
        assertEquals("1/2", preview.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        click(preview, R.id.ly_complte)
        assertEquals(999, shadowOf(preview).resultCode)
        val kept = shadowOf(preview).resultIntent

        // back in the camera, the pages go on to the save screen
        shadowOf(camera).receiveResult(toPreview.intent, 999, kept)
        val toSave = shadowOf(camera).nextStartedActivity
        assertEquals(ScanSaveActivity::class.java.name, toSave.component!!.className)

        // 完成 stores the document and opens it
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, toSave).setup().get()
        // (the storage gate of 完成 needs a storage volume Robolectric does not have; what it runs:)
        save.saveAndGoNext()
        waitFor { shadowOf(save).peekNextStartedActivity() != null }
        val toDetail = shadowOf(save).nextStartedActivity
        val row = runBlocking { AppDatabase.getInstance().fileDao().findById(toDetail.getIntExtra("id", -1)) }!!
        val stored: List<String> = Gson().fromJson(row.images, object : TypeToken<List<String>>() {}.type)
        assertEquals(files, stored)

        val detail = Robolectric.buildActivity(ScanCompleteActivity::class.java, toDetail).setup().get()
        waitFor { detail.findViewById<View>(R.id.tv_add).visibility == View.VISIBLE }
        assertEquals(row.name, detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun sharedPdfHasAPagePerPicture() {
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(3), "文档扫描", "doc"))).setup().get()
        click(save, R.id.tv_share_pdf)
        val dir = File(MediaFileUtils.getRootPath(), save.getString(R.string.app_name))
        val pdf = dir.listFiles()!!.single { it.name.endsWith(".pdf") }
        assertEquals(3, PdfReader(pdf.absolutePath).numberOfPages)
    }

    @Test
    fun renameKeepsTheTitleWhenTheNameIsEmpty() {
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(1), "文档扫描", "doc"))).setup().get()
        click(save, R.id.tv_title)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText("  ")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("doc", save.findViewById<TextView>(R.id.tv_title).text.toString())
        // the confirm button takes one click in two seconds
        Thread.sleep(2100)
        dialog.findViewById<EditText>(R.id.tv_content).setText("合同")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("合同", save.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** A stored document of four pages, opened in batch mode (批量). */
    private fun batchDetail(files: List<String>): ScanCompleteActivity {
        grantAllFilesAccess()
        val entity = FileEntity().apply { name = "doc"; images = Gson().toJson(files) }
        val id = runBlocking { AppDatabase.getInstance().fileDao().insert(entity) }.toInt()
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanCompleteActivity::class.java)
            .putExtra("id", id).putExtra("photos", Photo(ArrayList(files), "文档扫描", "doc"))
        val detail = Robolectric.buildActivity(ScanCompleteActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<View>(R.id.tv_add).visibility == View.VISIBLE }
        click(detail, R.id.tv_right)
        return detail
    }

    @Test
    fun deletingPickedPagesRemovesExactlyThemAndStoresTheRest() {
        val files = pages(4)
        val detail = batchDetail(files)
        val list = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ry_photo_choose)
        val adapter = list.adapter as JSPhotoComplateChooseAdapter
        adapter.toggleItem(1)
        adapter.toggleItem(2)
        click(detail, R.id.tv_delete)
        assertEquals(listOf(files[0], files[3]), detail.photo!!.paths)
        val id = detail.intent.getIntExtra("id", -1)
        waitFor {
            val row = runBlocking { AppDatabase.getInstance().fileDao().findById(id) }!!
            Gson().fromJson<List<String>>(row.images, object : TypeToken<List<String>>() {}.type) == listOf(files[0], files[3])
        }
        waitFor { detail.findViewById<View>(R.id.tv_delete).visibility == View.GONE }
    }

    @Test
    fun selectAllPicksEveryPage() {
        val detail = batchDetail(pages(4))
        assertEquals("全选", detail.findViewById<TextView>(R.id.tv_right).text.toString())
        click(detail, R.id.tv_right)
        val adapter = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ry_photo_choose).adapter as JSPhotoComplateChooseAdapter
        assertEquals(listOf(0, 1, 2, 3), adapter.getSelectedIndex())
        assertEquals("已选择4项", detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun retakeReturnsTheNewPageToTheCaller() {
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanCameraNewActivity::class.java)
                .putExtra("contentType", 0).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)).setup().get()
        val file = pages(1)[0]
        camera.onPictureTaken(File(file))
        assertEquals(601, shadowOf(camera).resultCode)
        val photo = shadowOf(camera).resultIntent.getParcelableExtra<Photo>("photos")
        assertNotNull(photo)
        assertEquals(listOf(file), photo!!.paths)
        assertTrue(camera.isFinishing)
    }

    private fun preview(type: Int, files: MutableList<String>, cardType: String? = null) =
        Robolectric.buildActivity(ScanPhotoPreviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanPhotoPreviewActivity::class.java).putExtra("contentType", type)
                .putExtra("cardType", cardType).putExtra("photos", Photo(files, "文档扫描", "doc"))).setup().get()

    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    private fun returned(preview: Activity): Photo {
        click(preview, R.id.ly_complte)
        return shadowOf(preview).resultIntent.getParcelableExtra<Photo>("photos")!!
    }

    @Test
    fun cropKeepsTheFramedPartAndADeleteAfterItTakesOnePage() {
        val files = pages(3)
        val third = files[2]
        val preview = preview(0, files)
        val pager = preview.findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.setCurrentItem(1, false)
        click(preview, R.id.tv_corp_photo)
        preview.findViewById<CropView>(R.id.crop_view).setCropRect(Rect(0, 0, 20, 30)) // the frame the user drags
        click(preview, R.id.iv_corp_complate)
        pager.setCurrentItem(0, false)
        click(preview, R.id.iv_delete)
        val photo = returned(preview)
        assertEquals(2, photo.paths!!.size)
        assertEquals(20 to 30, size(photo.paths!![0]))
        assertEquals(third, photo.paths!![1])
    }

    @Test
    fun rotateTurnsTheShownPage() {
        val preview = preview(7, pages(1))
        click(preview, R.id.tv_to_left)
        assertEquals(60 to 40, size(preview.adapter.data[0]))
    }

    @Test
    fun twoSidedCardShowsBothSidesAndKeepsATurnedSide() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val files = pages(2)
        val preview = preview(1, files, "身份证")
        val sides = preview.findViewById<View>(R.id.nv_img_two)
        assertEquals(View.VISIBLE, sides.visibility)
        click(preview, R.id.tv_to_left_one)
        click(preview, R.id.tv_to_left_one_action)
        click(preview, R.id.iv_left_complate)
        assertEquals(View.VISIBLE, sides.visibility)
        val photo = returned(preview)
        assertEquals(60 to 40, size(photo.paths!![0]))
        assertEquals(files[1], photo.paths!![1])
    }

    @Test
    fun watermarkStampsEveryPage() {
        val files = pages(2)
        val preview = preview(4, files)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.tv_wate_matermark).visibility)
        click(preview, R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText("机密")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { preview.adapter.data.none { it in files } }
        val photo = returned(preview)
        assertEquals(preview.adapter.data, photo.paths)
        photo.paths!!.forEach { assertEquals(40 to 60, size(it)) }
    }

    @Test
    fun exportWritesTheNameAsText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val preview = preview(0, pages(1))
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.tv_export).visibility)
        click(preview, R.id.tv_export)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.rl_txt).performClick()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val txt = File(preview.getExternalFilesDir(null), "export").listFiles()!!.single()
        assertEquals("doc", txt.readText())
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).nextStartedActivity.action)
    }

    @Test
    fun albumPicksTwoPicturesForAnIdCard() {
        val app = RuntimeEnvironment.getApplication()
        grantAllFilesAccess()
        val files = pages(3)
        ToolsImageTest.Pictures.paths.apply { clear(); addAll(files) }
        Robolectric.setupContentProvider(ToolsImageTest.Pictures::class.java, MediaStore.AUTHORITY)
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java, Intent(app, ScanCameraNewActivity::class.java)
            .putExtra("contentType", 1).putExtra("cardType", "身份证")).setup().get()
        click(camera, R.id.iv_album)
        val toAlbum = shadowOf(camera).nextStartedActivityForResult
        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java, toAlbum.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        for (i in 0..2) grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_complate_choose_select).performClick()
        click(album, R.id.tv_next_step)
        assertEquals(701, shadowOf(album).resultCode)
        val photo = shadowOf(album).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals(files.take(2).map { File(it).readBytes().contentHashCode() }, photo.paths!!.map { File(it).readBytes().contentHashCode() })
        shadowOf(camera).receiveResult(toAlbum.intent, 701, shadowOf(album).resultIntent)
        assertEquals(photo.paths, shadowOf(camera).nextStartedActivityForResult.intent.getParcelableExtra<Photo>("photos")!!.paths)
    }
}
