/*
 * Lists image files from the device's external media store and lets the user pick one for format
 * conversion. initView sets up the title bar and the list, then loadImages queries MediaStore,
 * keeps existing files ending in jpg, png, jpeg or bmp, fills imageItems and hands it to the
 * adapter. A tap on a row goes through checkPermission, whose callback calls goToConversion with
 * the row position. goToConversion indexes imageItems by that position, so the rows shown must
 * stay in imageItems order. It wraps the chosen path in a Photo, starts
 * LaserFormatConversionActivity and closes this screen.
 */
package com.bx.scan.bugoo.template.document

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ui.main.agreement.checkPermission
import app.core.ui.main.agreement.loadBanner
import app.core.ui.main.album.data.model.ImageItem
import app.util.DateUtil
import app.core.ui.main.util.StatusBarUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoFormatAdapter
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.laser_photo_format_activity.*
import java.io.File
import java.util.Locale

class LaserPhotoFormatListActivity: BaseActivity(){
    /**
     * Only loadImages fills this list, and adapter row positions are used as indexes into it.
     */
    private val imageItems = arrayListOf<ImageItem>()
    private val adapter: JSPhotoFormatAdapter by lazy { JSPhotoFormatAdapter(this) }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.laser_photo_format_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv_photo_album.setBackgroundColor(resources.getColor(R.color.translucent))
        StatusBarUtils.setTitleBarPadding(this, ly_top_title)
        tv_title.text = "格式转换"
        iv_back.setOnClickListener { finish() }
        rv_photo_album.layoutManager = LinearLayoutManager(this)
        loadImages(this)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                checkPermission(this@LaserPhotoFormatListActivity) {
                    goToConversion(position)

                }
            }
        })
        this@LaserPhotoFormatListActivity.loadBanner(fl_container)

    }

    /**
     * Builds a one-path Photo whose title is the label followed by the formatted current time. The
     * item's format and name are passed as separate extras.
     */
    private fun goToConversion(position: Int){
        val selectedPhotos = ArrayList<String>()
        // The non-null assertion holds because loadImages sets path on every item before adding
        // it.
        val path = imageItems[position].path!!
        selectedPhotos.add(path)
        val currentTimeMillis = System.currentTimeMillis()
        val photos = Photo(selectedPhotos, "格式转换",
            "格式转换" + DateUtil.formatDate(currentTimeMillis),
            "", 0, currentTimeMillis)
        val intent = Intent(this, LaserFormatConversionActivity::class.java)
        intent.putExtra("photos", photos)
        intent.putExtra("format", imageItems[position].format)
        intent.putExtra("name",imageItems[position].name)
        startActivity(intent)
        // Because this screen finishes here, pressing back on the conversion screen does not
        // return to this list.
        finish()
    }

    /** 加载所有图片  */
    fun loadImages(context: Context) {
        // Clearing first stops a repeated call from adding duplicate rows.
        imageItems.clear()

        val mImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver: ContentResolver = context.contentResolver

        val mCursor: Cursor? = mContentResolver.query(
            mImageUri,
            null,
            null,
            null,
            null
        )
        // If there is no cursor or it has no rows, the method returns before the adapter is
        // attached, so the list stays empty.
        if (mCursor == null || mCursor.count <= 0) {
            mCursor?.close()
            return
        }
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            val path: String =
                mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot. Without a dot, lastIndexOf gives -1, so the whole
            // path is used and the extension check below fails. For example, "/sdcard/a.PNG" gives
            // "PNG", which is lowercased to "png" and accepted.
            val pathFormat: String = path.substring(path.lastIndexOf(".") + 1, path.length)
            if (pathFormat.lowercase(Locale.getDefault()) == "jpg" ||
                pathFormat.lowercase(Locale.getDefault()) == "png" ||
                pathFormat.lowercase(Locale.getDefault()) == "jpeg"
                || pathFormat.lowercase(Locale.getDefault()) == "bmp"
            ) {
                val file = File(path) //文件
                // Rows whose file is not on disk are skipped.
                if (file.exists()) {
                    val item = ImageItem()
                    item.path = path
                    item.name = file.name
                    if(file.name.lastIndexOf(".") != -1){
                        // The format is taken from the file name and keeps its original case, so
                        // "a.PNG" stores "PNG".
                        item.format = file.name.substring(file.name.lastIndexOf(".")+1,file.name.length)
                    }else item.format = ""
                    // Stores a readable size string, such as "1.2 MB", formatted for the context's
                    // locale.
                    item.size = Formatter.formatFileSize(context, file.length())
                    imageItems.add(item)
                }
            }
        }
        mCursor.close()
        // The adapter is attached only after a cursor with rows has been read.
        rv_photo_album.adapter = adapter
        adapter.setList(imageItems)


    }
}
