package com.bx.scan.bugoo.template.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.core.lib.common.ext.adjustPadding
import media.scan.MediaScanner
import media.scan.MediaScanner.MediaFile
import media.scan.MediaScanner.MediaType
import media.scan.MediaScanner.SourceType
import app.util.ClickBinder
import app.core.ui.main.util.TitleBarHelper
import app.core.lib.common.util.show
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.MediaAdapter
import com.bx.scan.bugoo.ui.base.BaseActivity
import kotlinx.coroutines.launch

class ImageTypeScanActivity : BaseActivity() {
    private val mediaScanner = MediaScanner(this)

    private var mediaAdapter: MediaAdapter? = null
    private var mediaList: List<MediaFile> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {

        adjustPadding(findViewById<FrameLayout>(R.id.fy_image_typr))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        TitleBarHelper.apply(this, findViewById<RelativeLayout>(R.id.ry_title))
        mediaAdapter = MediaAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView_iamge).apply {
            adapter = mediaAdapter
        }
        // The list starts empty, so the empty view is shown until the scan delivers results.
        mediaAdapter?.setNewData(mediaList)
        mediaAdapter?.setEmptyView(R.layout.layout_empty_view)

        ClickBinder.clicks(findViewById<TextView>(R.id.tv_confirm), object : ClickBinder.OnClickCallback {
            override fun onClick() {
                // Without a selection the screen stays open and shows a prompt instead of
                // returning.
                if (mediaAdapter?.selectedMedia() != null) {
                    val i = Intent().apply {
                        // The caller receives only the selected item's uri, as the intent's data.
                        data = (mediaAdapter?.selectedMedia()?.uri)
                    }
                    setResult(Activity.RESULT_OK, i)
                    finish()
                } else {
                    "请先选择图片".show()
                }
            }
        })

        // The first scan covers only SourceType.OTHER, for images only, with no size limit (0 to
        // Long.MAX_VALUE).
        loadPhotos(setOf(SourceType.OTHER))
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_scan
    }

    fun loadPhotos(sources: Set<SourceType>) {
        lifecycleScope.launch {
            try {

                // Clear the previous results before rescanning so a reload never shows stale items
                // while the new scan runs.
                mediaList = mutableListOf<MediaFile>()
                mediaAdapter?.setNewData(mediaList)
                // The second parameter of scanMedia keeps its default value
                mediaScanner.scanMedia(
                    setOf(MediaType.IMAGE),
                    sources = sources,
                    minSize = 0, maxSize = Long.MAX_VALUE, onProgress = {},
                    onSuccess = { mediaFiles ->
                        Log.v("mediaScanner 数量", mediaFiles.size.toString())
                        mediaList = mediaFiles.toMutableList()
                        mediaAdapter?.setNewData(mediaList)
                    },
                    onError = { error ->

                        Toast.makeText(
                            this@ImageTypeScanActivity,
                            "扫描出错: ${error.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            } catch (e: Exception) {
                // Only exceptions thrown from this block land here; failures that the scanner
                // reports through onError show their own toast instead.
                Toast.makeText(this@ImageTypeScanActivity, "加载失败: ${e.message}", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

}
