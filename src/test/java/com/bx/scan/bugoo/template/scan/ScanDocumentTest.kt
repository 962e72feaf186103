/*
 * Walks documents through the capture screens under Robolectric: the camera, the page preview, the
 * save screen, the stored-document screen, the album and the folder dialog. Pages are small
 * coloured PNGs made by pages() and compared by path or by byte hashes. Stored documents are
 * checked by reading the AppDatabase row through runBlocking and parsing its Gson JSON fields:
 * images for page paths, childs for a folder's documents. Tests build each screen from the intent
 * the previous one started and feed results back with receiveResult, using the result codes each
 * screen sets (999, 601, 701, 900, 1009) as the contract between them. click idles the main looper
 * after every tap; waitFor covers work that finishes later.
 */
package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bx.scan.bugoo.freshAppFiles
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.waitFor
import org.robolectric.RuntimeEnvironment
import app.core.ui.main.agreement.AgreementStore
import app.db.file.FileEntity
import com.baidu.ocr.ui.crop.CropView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoComplateChooseAdapter
import com.bx.scan.bugoo.template.scan.adapter.JSFolderAdapter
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
        // Runs before every test, so the listings counted below (saved images, the single PDF, the
        // single export file) begin from the state freshAppFiles leaves.
        freshAppFiles()
    }

    /** n pictures of different colours on disk, as the camera or album leaves them. */
    private fun pages(n: Int): MutableList<String> {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Paths are absolute and returned in index order, which makes them comparable with what
        // screens return.
        return MutableList(n) { i ->
            val f = File(dir, "page$i.png")
            // 40x60 is portrait, so a quarter turn shows up as 60x40 and a crop to 20x30 is
            // smaller on both sides.
            val b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
            // The red channel is 40*i, for example (0,80,120) for page 0 and (40,80,120) for page
            // 1, so each file's bytes and hash differ.
            b.eraseColor(Color.rgb(40 * i, 80, 120))
            f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
            f.absolutePath
        }
    }

    /** Lays a list out on a 480x800 screen, so its rows can be tapped. */
    private fun lay(list: RecyclerView) {
        // EXACTLY specs at 480x800 force the list to lay out children, so view holders exist for
        // the visible positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    /** The gallery's index as phones before Android 10 keep it (it takes the file path and MIME type the saves give). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * The query finds nothing, and every insert reports success with id 1. The saves under
         * test write the file themselves and only register it here.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Compares by content, so a copy at another path still matches its source.
     */
    private fun hashes(files: List<File>) = files.map { it.readBytes().contentHashCode() }

    /** The pictures saved into the app's folder, in the order saved. */
    private fun savedImages(activity: Activity) =
        hashes(File(MediaFileUtils.getRootPath(), activity.getString(R.string.app_name)).listFiles()!!.sortedBy { it.name })

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling after the click runs work the click posted to the main thread before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * contentType 0 is the document type used throughout these tests; photos carries the pages as
     * a Parcelable Photo.
     */
    private fun saveIntent(photo: Photo) = Intent(RuntimeEnvironment.getApplication(), ScanSaveActivity::class.java)
        .putExtra("photos", photo).putExtra("contentType", 0)

    /** The stored document the save screen opens once its save is done (earlier screens' intents stay listed too). */
    private fun opened(save: Activity): Intent {
        // peek leaves the head of the list in place, so the wait only reads it; the next line then
        // removes it.
        waitFor { shadowOf(save).peekNextStartedActivity()?.component?.className == ScanCompleteActivity::class.java.name }
        return shadowOf(save).nextStartedActivity
    }

    @Test
    fun cameraPagesPreviewSaveStoreAndOpen() {
        // the camera takes two pages and hands them to the preview
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanCameraNewActivity::class.java).putExtra("contentType", 0)).setup().get()
        val files = pages(2)
        // Calls the camera's picture callback directly for each file, with no real capture.
        files.forEach { camera.onPictureTaken(File(it)) }
        click(camera, R.id.tv_complete)
        val toPreview = shadowOf(camera).nextStartedActivityForResult
        assertEquals(ScanPhotoPreviewActivity::class.java.name, toPreview.intent.component!!.className)

        // the preview keeps the pages (完成)
        val preview = Robolectric.buildActivity(ScanPhotoPreviewActivity::class.java, toPreview.intent).setup().get()
        // The counter reads "1/2": the first of two pages is shown.
        assertEquals("1/2", preview.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        click(preview, R.id.ly_complte)
        // The preview reports 999 when 完成 keeps the pages, and the camera reacts to that code.
        assertEquals(999, shadowOf(preview).resultCode)
        val kept = shadowOf(preview).resultIntent

        // back in the camera, the pages go on to the save screen
        shadowOf(camera).receiveResult(toPreview.intent, 999, kept)
        // The camera answers the 999 result by starting the save screen with the kept pages.
        val toSave = shadowOf(camera).nextStartedActivity
        assertEquals(ScanSaveActivity::class.java.name, toSave.component!!.className)

        // 完成 stores the document and opens it
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, toSave).setup().get()
        // Granted only here, after the camera and preview are done, because the save is the step
        // that writes files.
        grantAllFilesAccess()
        click(save, R.id.tv_complate)
        val toDetail = opened(save)
        // The stored row is found by the id extra. A missing extra gives -1, and the !! then
        // throws.
        val row = runBlocking { AppDatabase.getInstance().fileDao().findById(toDetail.getIntExtra("id", -1)) }!!
        val stored: List<String> = Gson().fromJson(row.images, object : TypeToken<List<String>>() {}.type)
        // The row stores the same paths in the same order, so pages are referenced, not copied.
        assertEquals(files, stored)

        val detail = Robolectric.buildActivity(ScanCompleteActivity::class.java, toDetail).setup().get()
        // tv_add becomes visible once the detail screen has loaded the document; the title is read
        // only after that.
        waitFor { detail.findViewById<View>(R.id.tv_add).visibility == View.VISIBLE }
        assertEquals(row.name, detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun sharedPdfHasAPagePerPicture() {
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(3), "文档扫描", "doc"))).setup().get()
        click(save, R.id.tv_share_pdf)
        val dir = File(MediaFileUtils.getRootPath(), save.getString(R.string.app_name))
        // single() throws unless exactly one PDF exists in the app folder, the folder under the
        // root path named after app_name.
        val pdf = dir.listFiles()!!.single { it.name.endsWith(".pdf") }
        // Three pictures must give three PDF pages.
        assertEquals(3, PdfReader(pdf.absolutePath).numberOfPages)
    }

    @Test
    fun renameKeepsTheTitleWhenTheNameIsEmpty() {
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(1), "文档扫描", "doc"))).setup().get()
        click(save, R.id.tv_title)
        val dialog = ShadowDialog.getLatestDialog()
        // Whitespace only: the title must stay as it was, which tests that the input is trimmed
        // before the empty check.
        dialog.findViewById<EditText>(R.id.tv_content).setText("  ")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("doc", save.findViewById<TextView>(R.id.tv_title).text.toString())
        // the confirm button takes one click in two seconds
        Thread.sleep(2100)
        dialog.findViewById<EditText>(R.id.tv_content).setText("合同")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // After the two-second wait, a second confirm renames the title to the new text.
        assertEquals("合同", save.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** A stored document ("doc") of these pages, opened under the given title. */
    private fun detail(files: List<String>, title: String = "doc"): ScanCompleteActivity {
        grantAllFilesAccess()
        // The row's name is "doc"; the title the screen shows comes from the Photo extra instead.
        val entity = FileEntity().apply { name = "doc"; images = Gson().toJson(files) }
        // insert returns the new row id as a Long; the screen's id extra is an Int.
        val id = runBlocking { AppDatabase.getInstance().fileDao().insert(entity) }.toInt()
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanCompleteActivity::class.java)
            .putExtra("id", id).putExtra("photos", Photo(ArrayList(files), "文档扫描", title))
        val detail = Robolectric.buildActivity(ScanCompleteActivity::class.java, intent).setup().get()
        // The same loaded signal as in the camera test: tv_add becomes visible.
        waitFor { detail.findViewById<View>(R.id.tv_add).visibility == View.VISIBLE }
        return detail
    }

    /** The stored row of an opened document. */
    private fun row(detail: Activity) = runBlocking { AppDatabase.getInstance().fileDao().findById(detail.intent.getIntExtra("id", -1)) }!!

    /**
     * images holds a Gson JSON array of path strings.
     */
    private fun images(row: FileEntity): List<String> = Gson().fromJson(row.images, object : TypeToken<List<String>>() {}.type)

    /** A stored document of four pages, opened in batch mode (批量). */
    private fun batchDetail(files: List<String>) = detail(files).also { click(it, R.id.tv_right) }

    @Test
    fun detailSaveStoresNameAndPages() {
        val files = pages(2)
        val detail = detail(files, "合同")
        // tv_edit saves the document and closes the screen.
        click(detail, R.id.tv_edit)
        waitFor { detail.isFinishing }
        // The screen finishes with result code 900 after saving.
        assertEquals(900, shadowOf(detail).resultCode)
        // The row takes the shown title "合同" from the Photo, replacing the "doc" it was inserted
        // with.
        assertEquals("合同", row(detail).name)
        assertEquals(files, images(row(detail)))
    }

    @Test
    fun detailAddOpensTheCameraForTheRestAndAppendsItsPages() {
        val files = pages(3)
        // The document starts with two of the three pages; the third is what the camera adds.
        val detail = detail(files.take(2))
        click(detail, R.id.tv_add)
        val toCamera = shadowOf(detail).nextStartedActivityForResult
        // Request code 600 is what the detail screen later matches the camera's result against.
        assertEquals(600, toCamera.requestCode)
        // The camera is told a count of 18 in isSelectorqNumber, the test's expected value for a
        // two-page document.
        assertEquals(18, toCamera.intent.getIntExtra("isSelectorqNumber", 0))
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java, toCamera.intent).setup().get()
        camera.onPictureTaken(File(files[2]))
        click(camera, R.id.tv_complete)
        // Opened for a result, the camera replies with 601 instead of starting the preview.
        assertEquals(601, shadowOf(camera).resultCode)
        shadowOf(detail).receiveResult(toCamera.intent, 601, shadowOf(camera).resultIntent)
        // The pages are appended in memory at once, in order; the stored row follows
        // asynchronously, hence the wait.
        assertEquals(files, detail.photo!!.paths)
        waitFor { images(row(detail)) == files }
    }

    @Test
    fun tappingAPageOpensThePreviewAndItsPagesReplaceTheDocument() {
        val files = pages(3)
        val detail = detail(files)
        val list = detail.findViewById<RecyclerView>(R.id.ry_photo)
        lay(list)
        // Tapping the first page opens the preview for a result with request code 1008.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toPreview = shadowOf(detail).nextStartedActivityForResult
        assertEquals(1008, toPreview.requestCode)
        assertEquals(ScanPhotoPreviewActivity::class.java.name, toPreview.intent.component!!.className)
        val preview = Robolectric.buildActivity(ScanPhotoPreviewActivity::class.java, toPreview.intent).setup().get()
        click(preview, R.id.tv_corp_photo)
        // Sets the crop frame to the top-left 20x30 of the 40x60 page.
        preview.findViewById<CropView>(R.id.crop_view).setCropRect(Rect(0, 0, 20, 30))
        click(preview, R.id.iv_corp_complate)
        // returned taps 完成 and reads the Photo the preview hands back.
        val edited = returned(preview).paths!!
        assertEquals(1009, shadowOf(preview).resultCode)
        // The edited first page is a new 20x30 file, not the original.
        assertEquals(20 to 30, size(edited[0]))
        shadowOf(detail).receiveResult(toPreview.intent, 1009, shadowOf(preview).resultIntent)
        // Pages returned under 1009 replace the document's pages outright.
        assertEquals(edited, detail.photo!!.paths)
        waitFor { images(row(detail)) == edited }
    }

    @Test
    fun detailShareSavesEveryPageAsAnImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Registers Gallery so MediaStore inserts made by the save succeed.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val files = pages(3)
        val detail = detail(files)
        click(detail, R.id.tv_share)
        // The share dialog is a fragment the screen keeps in shareDialog; its view holds the
        // choice buttons.
        val dialog = detail.shareDialog!!.requireView()
        dialog.findViewById<View>(R.id.tv_photo).performClick()
        dialog.findViewById<View>(R.id.tv_save_album).performClick()
        // Sorted by name, the saved files carry the pages' bytes in page order.
        assertEquals(hashes(files.map(::File)), savedImages(detail))
    }

    @Test
    fun saveToAlbumCopiesEveryPage() {
        grantAllFilesAccess()
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val files = pages(3)
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(files, "文档扫描", "doc"))).setup().get()
        click(save, R.id.tv_save_album)
        // Each page is saved once, in order, byte for byte.
        assertEquals(hashes(files.map(::File)), savedImages(save))
    }

    @Test
    fun saveIntoAPickedFolderStoresTheDocumentInIt() {
        grantAllFilesAccess()
        // An empty childs string marks a folder with no documents yet.
        val folderId = insert(FileEntity().apply { name = "合同夹"; isSelected = true; childs = "" })
        val files = pages(2)
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(files, "文档扫描", "doc"))).setup().get()
        // The dialog lists exactly one folder, the one inserted above, so position 0 is 合同夹.
        val (dialog, list) = folderDialog(save, 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.tv_save).performClick()
        // After the choice, the save screen's folder label shows the picked folder's name.
        assertEquals("合同夹", save.findViewById<TextView>(R.id.tv_save_index).text.toString())
        click(save, R.id.tv_complate)
        // The detail screen opens on the folder's row id; no separate row is made for the
        // document.
        assertEquals(folderId, opened(save).getIntExtra("id", -1))
        val row = runBlocking { AppDatabase.getInstance().fileDao().findById(folderId) }!!
        // childs holds a JSON array of FileEntity; the new document is its only entry.
        val stored: List<FileEntity> = Gson().fromJson(row.childs, object : TypeToken<List<FileEntity>>() {}.type)
        assertEquals(listOf("doc"), stored.map { it.name })
        assertEquals(files, images(stored[0]))
    }

    @Test
    fun deletingPickedPagesRemovesExactlyThemAndStoresTheRest() {
        val files = pages(4)
        // batchDetail taps tv_right, which switches the detail screen to its pick list.
        val detail = batchDetail(files)
        val list = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ry_photo_choose)
        val adapter = list.adapter as JSPhotoComplateChooseAdapter
        // Picks pages 1 and 2, the middle two of four.
        adapter.toggleItem(1)
        adapter.toggleItem(2)
        click(detail, R.id.tv_delete)
        // The remaining pages keep their order: first and last.
        assertEquals(listOf(files[0], files[3]), detail.photo!!.paths)
        val id = detail.intent.getIntExtra("id", -1)
        // The stored row is updated later than the in-memory list, so the test waits until its
        // images match.
        waitFor {
            val row = runBlocking { AppDatabase.getInstance().fileDao().findById(id) }!!
            Gson().fromJson<List<String>>(row.images, object : TypeToken<List<String>>() {}.type) == listOf(files[0], files[3])
        }
        // The delete button hides once deletion has finished.
        waitFor { detail.findViewById<View>(R.id.tv_delete).visibility == View.GONE }
    }

    @Test
    fun selectAllPicksEveryPage() {
        val detail = batchDetail(pages(4))
        // In batch mode tv_right becomes the select-all button.
        assertEquals("全选", detail.findViewById<TextView>(R.id.tv_right).text.toString())
        click(detail, R.id.tv_right)
        val adapter = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ry_photo_choose).adapter as JSPhotoComplateChooseAdapter
        // Select-all picks every index in order, and the title then shows the count.
        assertEquals(listOf(0, 1, 2, 3), adapter.getSelectedIndex())
        assertEquals("已选择4项", detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun retakeReturnsTheNewPageToTheCaller() {
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanCameraNewActivity::class.java)
                .putExtra("contentType", 0).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)).setup().get()
        val file = pages(1)[0]
        // With isagin 1 and a count of 1, one taken picture ends the camera at once with 601,
        // without 完成 being tapped.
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

    /**
     * Decodes the file and returns its pixel size as (width, height).
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    private fun returned(preview: Activity): Photo {
        // ly_complte is the preview's 完成; its result carries the pages as a Photo under "photos".
        click(preview, R.id.ly_complte)
        return shadowOf(preview).resultIntent.getParcelableExtra<Photo>("photos")!!
    }

    @Test
    fun cropKeepsTheFramedPartAndADeleteAfterItTakesOnePage() {
        val files = pages(3)
        val third = files[2]
        val preview = preview(0, files)
        val pager = preview.findViewById<ViewPager2>(R.id.imgs_viewpager)
        // The second page becomes current without animation, so the crop applies to it.
        pager.setCurrentItem(1, false)
        click(preview, R.id.tv_corp_photo)
        preview.findViewById<CropView>(R.id.crop_view).setCropRect(Rect(0, 0, 20, 30)) // the frame the user drags
        // Completing the crop writes a new 20x30 file in place of page 1.
        click(preview, R.id.iv_corp_complate)
        pager.setCurrentItem(0, false)
        // Deleting page 0 leaves the cropped page first and the untouched third page second.
        click(preview, R.id.iv_delete)
        val photo = returned(preview)
        assertEquals(2, photo.paths!!.size)
        assertEquals(20 to 30, size(photo.paths!![0]))
        // The third page was never edited, so its original path is kept.
        assertEquals(third, photo.paths!![1])
    }

    @Test
    fun rotateTurnsTheShownPage() {
        // contentType 7 is a preview mode where tv_to_left turns the shown page.
        val preview = preview(7, pages(1))
        click(preview, R.id.tv_to_left)
        // One left turn swaps the sides: the 40x60 page becomes 60x40.
        assertEquals(60 to 40, size(preview.adapter.data[0]))
    }

    @Test
    fun twoSidedCardShowsBothSidesAndKeepsATurnedSide() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val files = pages(2)
        // contentType 1 with a card type shows both sides of the card at once in nv_img_two.
        val preview = preview(1, files, "身份证")
        val sides = preview.findViewById<View>(R.id.nv_img_two)
        assertEquals(View.VISIBLE, sides.visibility)
        click(preview, R.id.tv_to_left_one)
        click(preview, R.id.tv_to_left_one_action)
        // Turns the first side and confirms; the two-sided view stays visible afterwards.
        click(preview, R.id.iv_left_complate)
        assertEquals(View.VISIBLE, sides.visibility)
        val photo = returned(preview)
        // Only the first side was turned, so it reads 60x40 while the second keeps its path.
        assertEquals(60 to 40, size(photo.paths!![0]))
        assertEquals(files[1], photo.paths!![1])
    }

    @Test
    fun watermarkStampsEveryPage() {
        val files = pages(2)
        val preview = preview(4, files)
        // The watermark button is visible in contentType 4.
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.tv_wate_matermark).visibility)
        click(preview, R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText("机密")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Stamping writes new files, so the wait ends once no shown path is an original page.
        waitFor { preview.adapter.data.none { it in files } }
        val photo = returned(preview)
        assertEquals(preview.adapter.data, photo.paths)
        // Stamping keeps each page's 40x60 size.
        photo.paths!!.forEach { assertEquals(40 to 60, size(it)) }
    }

    @Test
    fun exportWritesTheNameAsText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val preview = preview(0, pages(1))
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.tv_export).visibility)
        click(preview, R.id.tv_export)
        val dialog = ShadowDialog.getLatestDialog()
        // Picks the text export option (rl_txt), then confirms.
        dialog.findViewById<View>(R.id.rl_txt).performClick()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // single() requires exactly one file in the export folder; the text it holds is the
        // Photo's title.
        val txt = File(preview.getExternalFilesDir(null), "export").listFiles()!!.single()
        assertEquals("doc", txt.readText())
        // After writing, the screen opens a share chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).nextStartedActivity.action)
    }

    @Test
    fun albumPicksTwoPicturesForAnIdCard() {
        val app = RuntimeEnvironment.getApplication()
        grantAllFilesAccess()
        val files = pages(3)
        // Pictures' path list is shared, so it is cleared before being filled with this test's
        // files.
        ToolsImageTest.Pictures.paths.apply { clear(); addAll(files) }
        Robolectric.setupContentProvider(ToolsImageTest.Pictures::class.java, MediaStore.AUTHORITY)
        val camera = Robolectric.buildActivity(ScanCameraNewActivity::class.java, Intent(app, ScanCameraNewActivity::class.java)
            .putExtra("contentType", 1).putExtra("cardType", "身份证")).setup().get()
        click(camera, R.id.iv_album)
        val toAlbum = shadowOf(camera).nextStartedActivityForResult
        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java, toAlbum.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        lay(grid)
        // Ticks three pictures; only two come back, because the card is two-sided.
        for (i in 0..2) grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_complate_choose_select).performClick()
        click(album, R.id.tv_next_step)
        // The album returns 701 with the picked pictures.
        assertEquals(701, shadowOf(album).resultCode)
        val photo = shadowOf(album).resultIntent.getParcelableExtra<Photo>("photos")!!
        // Compared by bytes: the returned paths may be copies, yet they hold the first two
        // pictures in order.
        assertEquals(files.take(2).map { File(it).readBytes().contentHashCode() }, photo.paths!!.map { File(it).readBytes().contentHashCode() })
        shadowOf(camera).receiveResult(toAlbum.intent, 701, shadowOf(album).resultIntent)
        // The camera forwards the same paths to the next screen it starts for a result.
        assertEquals(photo.paths, shadowOf(camera).nextStartedActivityForResult.intent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    /** The names stored in a folder row's childs. */
    private fun childNames(id: Int): List<String?> {
        val row = runBlocking { AppDatabase.getInstance().fileDao().findById(id) }!!
        // An empty or null childs parses to null with Gson, which gives an empty list.
        return Gson().fromJson<List<FileEntity>>(row.childs, object : TypeToken<List<FileEntity>>() {}.type)?.map { it.name } ?: emptyList()
    }

    private fun insert(entity: FileEntity) = runBlocking { AppDatabase.getInstance().fileDao().insert(entity) }.toInt()

    @Test
    fun detailSaveOfADocumentInAFolderLeavesTheFolderAsItWas() {
        grantAllFilesAccess()
        val files = pages(2)
        // Child 7 starts with one page; the detail screen is handed two pages under the new title.
        val child = FileEntity().apply { id = 7; name = "doc"; state = 1; images = Gson().toJson(files.take(1)) }
        val folderId = insert(FileEntity().apply { name = "合同夹"; isSelected = true; childs = Gson().toJson(listOf(child)) })
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanCompleteActivity::class.java)
            .putExtra("id", folderId).putExtra("photos", Photo(ArrayList(files), "文档扫描", "合同", level = 1, id = 7))
        val detail = Robolectric.buildActivity(ScanCompleteActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<View>(R.id.tv_add).visibility == View.VISIBLE }
        click(detail, R.id.tv_edit)
        waitFor { detail.isFinishing }
        val row = row(detail)
        assertEquals("合同夹", row.name)
        // The folder's own images stay empty; only the matching child changes.
        assertEquals("", row.images)
        val stored: List<FileEntity> = Gson().fromJson(row.childs, object : TypeToken<List<FileEntity>>() {}.type)
        // The child is renamed to the shown title and gets both pages.
        assertEquals(listOf("合同"), stored.map { it.name })
        assertEquals(files, images(stored[0]))
    }

    /** The save screen's folder dialog, its list once it shows n folders, laid out. */
    private fun folderDialog(save: ScanSaveActivity, n: Int): Pair<View, RecyclerView> {
        click(save, R.id.tv_save_index)
        // The dialog is a fragment tagged "fileButtomDialog"; its view holds the folder list.
        val dialog = save.supportFragmentManager.findFragmentByTag("fileButtomDialog")!!.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.ry_save_index)
        // Folders load asynchronously, so the wait ends when the adapter holds n entries.
        waitFor { list.adapter?.itemCount == n }
        lay(list)
        return dialog to list
    }

    private fun tapFolder(list: RecyclerView, name: String) {
        // indexOfFirst gives -1 for an unknown name, and the !! on the next line then throws.
        val at = (list.adapter as JSFolderAdapter).data.indexOfFirst { it.name == name }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    @Test
    fun aNewSubfolderKeepsTheDocumentsOfItsFolder() {
        grantAllFilesAccess()
        val folderId = insert(FileEntity().apply { name = "合同夹"; isSelected = true; childs = Gson().toJson(listOf(FileEntity().apply { name = "doc" })) })
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(1), "文档扫描", "doc"))).setup().get()
        val (dialog, list) = folderDialog(save, 1)
        tapFolder(list, "合同夹")
        // Creating a folder while 合同夹 is open adds the new folder inside it.
        dialog.findViewById<View>(R.id.tv_new_create).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.tv_content).setText("子夹")
        input.findViewById<View>(R.id.tv_confirm).performClick()
        // The new subfolder is appended after the existing "doc", which stays in place.
        waitFor { childNames(folderId) == listOf("doc", "子夹") }
    }

    @Test
    fun savingIntoAnEmptyFolderAfterOpeningAnotherStoresOnlyTheNewDocument() {
        grantAllFilesAccess()
        // 甲 already holds a document named 旧; 乙 is empty.
        insert(FileEntity().apply { name = "甲"; isSelected = true; childs = Gson().toJson(listOf(FileEntity().apply { name = "旧" })) })
        val emptyId = insert(FileEntity().apply { name = "乙"; isSelected = true; childs = "" })
        val save = Robolectric.buildActivity(ScanSaveActivity::class.java, saveIntent(Photo(pages(1), "文档扫描", "doc"))).setup().get()
        val (dialog, list) = folderDialog(save, 2)
        tapFolder(list, "甲")
        // Going back a level shows both folders again, so the list is laid out anew before the
        // next tap.
        dialog.findViewById<View>(R.id.tv_back_level).performClick()
        lay(list)
        tapFolder(list, "乙")
        dialog.findViewById<View>(R.id.tv_save).performClick()
        click(save, R.id.tv_complate)
        assertEquals(emptyId, opened(save).getIntExtra("id", -1))
        // 乙 holds only the new document, with nothing carried over from 甲.
        assertEquals(listOf("doc"), childNames(emptyId))
    }
}
