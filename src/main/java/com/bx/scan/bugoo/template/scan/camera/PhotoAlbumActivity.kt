/*
 * Shows the device's images from MediaStore, lets the user pick some up to a limit taken from
 * intent extras, copies the picked files into app storage and returns their new paths as a Photo
 * result. initView reads the extras and sets maxCount, then queryAlbum fills imageItems and hands
 * them to the adapter. Taps on an item's select view change the selection and keep selectedCount
 * in step with it. The next-step button passes scanSelectedPhotos to scanMedia, and the copy loop
 * calls finishWithResult once it has as many copies as selectedCount.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.main.agreement.*
import app.core.ui.main.media.scan.file.FileHelper
import app.model.WordsItem
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import app.core.ui.main.util.getCurrentTimestamp
import app.core.ui.main.util.toast
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSZmChoosePictureAdapter
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.bx.scan.bugoo.ui.base.BaseActivity
import java.io.File

class PhotoAlbumActivity : BaseActivity() {
    private var isAgain = 0
    private var isScanning = false

    private var progressDialog: ProgressDialogJS? = null
    /**
     * Work is posted to the UI thread, and nothing happens unless the dialog is showing;
     * selectedCount is passed as the total the progress is measured against.
     */
    fun updateProgress(progress: Int) {
        runOnUiThread {
            progressDialog?.takeIf { it.dialog?.isShowing == true }?.updateProgress(progress, selectedCount)
        }
    }
    private var contentType = 0
    private var selectedCount = 0
    private var selectorNumber = 0
    private var cardType: String? = null
    /**
     * Starts at 20; a known cardType can change it, and a nonzero isagin extra replaces it with
     * selectorNumber.
     */
    private var maxCount = 20
    private val imageItems = mutableListOf<WordsItem>()
    private var imagePaths: MutableList<String> = mutableListOf()
    private val adapter by lazy { JSZmChoosePictureAdapter(this) }


    override fun getLayoutId(): Int = R.layout.js_photo_album_layout

    override fun initData() {}

    override fun initView(bundle: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            selectorNumber = it.getIntExtra("isSelectorqNumber", 0)
            isAgain = it.getIntExtra("isagin", 0)
            cardType = it.getStringExtra("cardType")?.also {type ->
                // Double-sided card types allow two pictures
                maxCount = when (type) {
                    "身份证"-> 2
                    "驾驶证" -> 20
                    "银行卡" -> 20
                    "户口本" -> 20
                    "护照" -> 20
                    "行驶证" -> 20
                    "卡证" -> 20
                    "户口本(双拼)"-> 2
                    "卡证(双拼)"-> 2
                    else -> maxCount
                }
            }
            // This runs after the cardType mapping, so on a repeat pick selectorNumber wins even
            // over an identity-card limit of 2.
            if (isAgain != 0) maxCount = selectorNumber
        }

        StatusBarUtil.setTitleBar(this, findViewById<RelativeLayout>(R.id.ly_top_title))
        loadAlbum()
        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.iv_complate_choose_select) {
                // Types 3, 4 and 5 select one picture at a time, so the count is set to 1 rather
                // than adjusted.
                when (contentType) {
                    3, 4, 5 -> {
                        adapter.selectSingle(i)
                        selectedCount = 1
                    }

                    else -> {
                        // The limit only blocks selecting another item; an already selected item
                        // can still be deselected when the limit is reached.
                        if (selectedCount == maxCount && !imageItems[i].isSelected && contentType != 4) {
                            toast("最多支持选择${maxCount}张")
                        } else {
                            adapter.toggleItem(i)
                            // This reads the flag after the adapter toggles it, so it relies on
                            // the adapter changing the same WordsItem objects; e.g. with 1
                            // selected, ticking an unselected item makes it selected and the count
                            // 2.
                            selectedCount += if (imageItems[i].isSelected) 1 else -1
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
            }
        }

        ClickBinder.setOnClick(findViewById<TextView>(R.id.tv_next_step), object : ClickBinder.OnClickCallback {
            override fun onClick() {
                if (selectedCount > 0) {
                    if (!isScanning) {
                        startScan()
                    }
                } else {
                    toast("请选择图片")
                }
            }
        })

        StatusBarUtil.setStatusBarPadding(this, findViewById<FrameLayout>(R.id.fl_container))
    }


    @SuppressLint("SuspiciousIndentation")
    private fun scanSelectedPhotos() {
        val paths = mutableListOf<String>()
        // A fresh list is used on each run, so finishWithResult only sees the paths copied in this
        // pass.
        imagePaths = paths
        if (progressDialog == null) progressDialog = ProgressDialogJS(this)
        progressDialog!!.show(supportFragmentManager)
        updateProgress(0)

        var processedCount = 0

        imageItems.forEachIndexed { index, item ->
            if (item.isSelected) {
                val path = item.path ?: return@forEachIndexed
                if (path.isNotEmpty() && File(path).exists()) {
                    // Each copy is named after the current time in milliseconds and its index, e.g.
                    // "1700000000000_0.jpg".
                    val newFile: File = FileHelper.getPictureFile(this, "${System.currentTimeMillis()}_$index.jpg")
                    copyFile(path, newFile.absolutePath)

                    paths.add(newFile.absolutePath)
                    processedCount++
                    updateProgress(processedCount)

                    // The result is sent from inside the loop as soon as the number of copies
                    // equals selectedCount.
                    if (paths.size == selectedCount) {
                        progressDialog?.dismiss()
                        finishWithResult()
                    }
                }
            }
        }
    }

    private fun startScan() {
        scanMedia(this) { scanSelectedPhotos() }
    }

    private fun finishWithResult() {
        val photo = newPhoto(imagePaths, contentType, cardType)
        // Callers read the Photo under the "photos" extra with result code 701.
        setResult(701, Intent().apply { putExtra("photos", photo) })
        finish()
    }

    private fun queryAlbum(context: Context) {
        imageItems.clear()

        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        // All columns of all external images are requested, with no filter or sort order.
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            try {
                // An empty or missing cursor only causes an early return when the parsed SDK level
                // is below 14; otherwise the loop below simply finds no rows.
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val index = cursor.getColumnIndexOrThrow("_data")
            val path: String = cursor.getString(index)
            // The extension is everything after the last dot, lowercased, e.g. "/x/IMG_1.JPG"
            // gives "jpg"; a path with no dot yields the whole path, which fails the check.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            if ((extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "bmp")
                && File(path).exists()
            ) {
                val item = WordsItem()
                item.path = path
                imageItems.add(item)
            }
        }
        try {
            if (Build.VERSION.SDK.toInt() < 14) {
                cursor?.close()
            }
        } catch (e: Exception) {
        }

        // The adapter is attached only after imageItems has been filled.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setList(imageItems)
    }

    @SuppressLint("CheckResult")
    private fun loadAlbum() {
        queryAlbum(this)
    }

    companion object {
        /** The pages as a Photo; camera and album alike. */
        fun newPhoto(imagePaths: MutableList<String>, contentType: Int, cardType: String?): Photo {
            // Types 3 to 6 and any unlisted value, 2 included, map to an empty type.
            val type = when (contentType) {
                0 -> "文档扫描"
                1 -> "电子证件"
                3 -> ""
                4 -> ""
                5 -> ""
                6 -> ""
                7 -> "车辆合格证识别"
                8 -> "地标识别"
                9 -> "文字识别"
                else -> ""
            }
            val now = System.currentTimeMillis()
            // The title is the type followed by the formatted current time, and a null cardType is
            // stored as an empty string.
            return Photo(
                paths = imagePaths, type = type, title = "$type${ getCurrentTimestamp(now) }",
                cardType = cardType ?: "", level = 0, creatTime = now
            )
        }
    }
}
