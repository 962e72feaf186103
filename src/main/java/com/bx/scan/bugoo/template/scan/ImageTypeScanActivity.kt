/*
 * Lists the device's images and lets the user pick one, returning its uri to the calling screen.
 * initView sets up the title bar, back button, list adapter, empty view and confirm button, then
 * starts a scan of every source through loadPhotos. loadPhotos clears the list and fills it when
 * the scanner's onComplete callback arrives. mediaList and mediaAdapter are the state these steps
 * share, and each load replaces the list instead of editing it.
 */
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
import app.core.ui.main.agreement.fitSystemBar as adjustPadding
import app.scan.repository.media.scan.MediaScanner
import app.scan.repository.media.scan.MediaScanner.MediaFile
import app.scan.repository.media.scan.MediaScanner.MediaType
import app.scan.repository.media.scan.MediaScanner.Source as SourceType
import app.util.ClickBinder
import app.util.ToastUtil
import app.core.ui.main.util.StatusBarUtil as TitleBarHelper
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.MediaAdapter
import com.bx.scan.bugoo.ui.base.BaseActivity
import kotlinx.coroutines.launch

class ImageTypeScanActivity : BaseActivity() {
    /**
     * Built when the activity object is constructed, with the activity passed in as its argument.
     */
    private val mediaScanner = MediaScanner(this)

    private var mediaAdapter: MediaAdapter? = null
    /**
     * Swapped for a new list on each load and handed to the adapter through setNewData, so the
     * adapter always holds the current list.
     */
    private var mediaList: MutableList<MediaFile> = mutableListOf()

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
        // The adapter starts with an empty list and shows the empty-view layout until a scan
        // delivers items.
        mediaAdapter?.setNewData(mediaList)
        mediaAdapter?.setEmptyView(R.layout.layout_empty_view)

        ClickBinder.clicks(findViewById<TextView>(R.id.tv_confirm), object : ClickBinder.OnClickCallback {
            override fun onClick() {
                // With no selection, a toast asks the user to choose an image first and the screen
                // stays open. Otherwise the chosen item's uri goes back as the result intent's
                // data with RESULT_OK.
                if (mediaAdapter?.findSelectedItem() != null) {
                    val i = Intent().apply {
                        data = (mediaAdapter?.findSelectedItem()?.uri)
                    }
                    setResult(Activity.RESULT_OK, i)
                    finish()
                } else {
                    ToastUtil.show("请先选择图片")
                }
            }
        })

        // The scan covers images from every source (camera, screenshots, chat apps and the rest).
        loadPhotos(SourceType.values().toSet())
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_scan
    }

    /**
     * Runs in lifecycleScope, so the work is cancelled when the activity is destroyed. The list is
     * cleared first so results from an earlier load disappear before the new scan reports.
     */
    fun loadPhotos(sources: Set<SourceType>) {
        lifecycleScope.launch {
            try {

                mediaList = mutableListOf<MediaFile>()
                mediaAdapter?.setNewData(mediaList)
                // The second parameter keeps its default value; no date bounds
                mediaScanner.getAllMediaWithProgress(
                    setOf(MediaType.IMAGE),
                    sources = sources,
                    onProgress = {},
                    onComplete = { mediaFiles ->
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
                // Catches only exceptions thrown by the call itself; scan failures passed to
                // onError show their own toast.
                Toast.makeText(this@ImageTypeScanActivity, "加载失败: ${e.message}", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

}
