/*
 * Shows the device's images in a four-column grid, keeps at most one picked path, and opens a
 * follow-up screen chosen by the "type" extra. initData reads the extras, builds
 * HmcChoosePicAdapter over the shared items list, and fills that list through loadPictures and
 * loadImages with a newest-first MediaStore query. Grid taps keep checkedMap and selectedPaths in
 * step, and the camera tile runs a permission request before openCamera. The camera result comes
 * back through onActivityResult, which adds the new path and reloads later. tv_sure goes through
 * requireLogin before goNext reads selectedPaths[0].
 */
package com.bx.scan.bugoo.template.document

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Locale
import app.cache.TypedItem
import app.core.ui.main.agreement.cameraPath
import app.core.ui.main.agreement.requestCameraPermission
import app.core.ui.main.agreement.requireLogin
import app.core.ui.main.agreement.showBanner
import app.util.ClickBinder
import app.core.ui.main.util.ScreenHelper
import app.util.ToastUtil

class HmcSelectPictureBaseVMActivity : BaseActivity() {
    var adapter: HmcChoosePicAdapter? = null
    var isCameraToGallery: Boolean = false
    /**
     * Keys are adapter positions. Every path that adds a key clears the map first, so it holds at
     * most one entry.
     */
    var checkedMap: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Passed to startActivityForResult in openCamera and matched again in onActivityResult.
     */
    private val cameraRequestCode = 1
    /**
     * Stays 1 unless the launching intent carries "type". It picks the branch in onActivityResult
     * and the destination in goNext, and it is also given to the adapter.
     */
    private var type = 1
    private val items: MutableList<TypedItem> = mutableListOf()
    /**
     * Filled only by the type 7 branch of onActivityResult.
     */
    private val pagePaths: MutableList<String> = mutableListOf()
    /**
     * goNext reads only element 0. Each selection path clears this list before adding, so it holds
     * at most one path.
     */
    val selectedPaths: MutableList<String> = mutableListOf()


    /**
     * Reacts only to an OK result for cameraRequestCode whose intent carries a non-null "imageUri"
     * string. Any other result leaves the grid and the selection untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                intent?.let {
                    val imagePath = it.getStringExtra("imageUri")
                    if (imagePath != null) {
                        // The MediaStore insert is skipped only on API 29 or later when the
                        // uppercased manufacturer is OPPO or XIAOMI. For example, a XIAOMI device
                        // on API 28 still inserts, while the same maker on API 30 does not.
                        if (!Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO") || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                            if (!Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI") || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                // Any exception from the insert is swallowed, so the scanner
                                // broadcast below still runs.
                                try {
                                    val values = ContentValues()
                                    values.put(MediaStore.Images.ImageColumns.DATA, imagePath)
                                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                                    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    contentResolver.insert(uri, values)
                                } catch (e: Exception) {
                                }
                            }
                        }
                        // Sent for every returned path, whatever the manufacturer or the outcome
                        // of the insert.
                        this.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://$imagePath")
                            )
                        )

                        // The reload runs one second later on the thread that created the Handler.
                        // It rebuilds items from the query, replacing the entry added below.
                        Handler().postDelayed({
                            loadPictures()
                        }, 1000)

                        // The old selection is cleared in both the adapter and this activity
                        // before the new photo is marked, so only one pick stays active.
                        adapter!!.clearChecks()
                        checkedMap.clear()

                        pagePaths.clear()
                        selectedPaths.clear()
                        // The photo is put at position 1, the first picture row, because
                        // loadImages always puts TypedItem(4) at position 0; the reload lists it
                        // there too once the media scan has it, newest first.
                        items.add(1, TypedItem(imagePath, 1))
                        adapter?.notifyItemInserted(1)
                        checkedMap[1] = true
                        // Type 7 stores the path in pagePaths and calls setSelected. Every other
                        // type stores it in selectedPaths and calls setChecked, and only that list
                        // is read by goNext.
                        if (type == 7) {
                            pagePaths.add(imagePath)
                            adapter!!.setSelected(1, true)
                            findViewById<RoundTextView>(R.id.tv_sure).text = "下一步1/2"
                        } else {
                            selectedPaths.add(imagePath)
                            adapter!!.setChecked(1, true)
                            findViewById<RoundTextView>(R.id.tv_sure).text = "下一步"
                        }
                        adapter?.notifyItemChanged(1)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the cursor is null or has no rows. In that case items holds only the first
     * entry and the adapter is not notified here. Otherwise it returns the raw path list, which
     * may contain duplicates, while items receives the de-duplicated paths.
     */
    fun loadImages(context: Context): List<String>? {
        items.clear()
        items.add(TypedItem(4))
        // 存储图片文件路径的列表
        val imagePaths = mutableListOf<String>()
        // 定义图片存储路径的 URI
        val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // 定义查询条件
        val projection: Array<out String>? = null
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        // Newest images first, so position 1 is the most recently added picture.
        val sortOrder: String? = MediaStore.Images.Media.DATE_ADDED + " DESC"

        // 执行查询，获取图片文件路径
        val cursor: Cursor? =
            context.contentResolver.query(imageUri, projection, selection, selectionArgs, sortOrder)
        cursor?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    // DATA holds a file path, so rows are filtered by extension and by whether the
                    // file exists. A row without a path is skipped.
                    val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val imagePath: String = it.getString(columnIndex) ?: continue
                    // The extension is the text after the last dot, lowercased. "/x/a.JPG" gives
                    // "jpg" and is kept. A path with no dot gives lastIndexOf of -1, so the whole
                    // path becomes the extension and is rejected.
                    val allowedExtensions = setOf("jpg", "png", "jpeg", "bmp")
                    val fileExtension = imagePath.substring(imagePath.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
                    if (allowedExtensions.contains(fileExtension)) {
                        // 检查文件是否存在
                        val file = File(imagePath)
                        if (file.exists()) {
                            imagePaths.add(imagePath)
                        }
                    }
                }
                // distinct keeps the first occurrence, so the newest-first order survives.
                val filteredList = imagePaths.distinct()
                for (it in filteredList) {
                    val item = TypedItem(it, 1)
                    items.add(item)
                }
                adapter?.notifyDataSetChanged()
                return imagePaths
            }
        }
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hmc_select_picture
    }

    /**
     * Reads the extras, builds the grid, and loads images before the listeners are attached.
     */
    override fun initData(savedInstanceState: Bundle?) {
        ScreenHelper.setRootLayout(this@HmcSelectPictureBaseVMActivity, findViewById<LinearLayout>(R.id.rl))
        ScreenHelper.initStatusBar(this)
        type = intent.getIntExtra("type", 1)
        val isAgain = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery",false)
        var manager = GridLayoutManager(this, 4)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        // Disabling the item animator avoids change animations on the frequent notifyItemChanged
        // calls.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        adapter = HmcChoosePicAdapter(this, items, type)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        loadPictures()

        // On the four-span grid, view type 1 takes one cell and view type 2 takes three. Other
        // view types take one cell.
        adapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                var item = adapter.data[position] as TypedItem
                when (view.id) {
                    R.id.iv -> {
                        // Tapping the already-checked position unselects everything. Only that
                        // position is redrawn, since it was the only one checked.
                        if (checkedMap.containsKey(position)) {
                            checkedMap.clear()
                            this@HmcSelectPictureBaseVMActivity.adapter!!.clearChecks()
                            selectedPaths.clear()
                            adapter.notifyItemChanged(position)
                        } else {
                            // A new pick clears the previous one first. notifyDataSetChanged
                            // redraws the old position as well, because this listener does not
                            // know where it was.
                            checkedMap.clear()
                            this@HmcSelectPictureBaseVMActivity.adapter!!.clearChecks()
                            selectedPaths.clear()
                            checkedMap[position] = true
                            selectedPaths.add(item.url)
                            this@HmcSelectPictureBaseVMActivity.adapter!!.setChecked(position, true)
                            adapter.notifyDataSetChanged()
                        }

                    }
                    R.id.iv_take_photo ->{
                        // The string "111" is posted before the permission request, whether or not
                        // the camera then opens.
                        if(isCameraToGallery){
                            EventBus.getDefault()
                                .post(
                                    "111"
                                )
                        }
                        // openCamera runs only from this callback.
                        requestCameraPermission(
                            activity = this@HmcSelectPictureBaseVMActivity,
                            dir = cameraPath(),
                            importEntrance = 1,
                        ) {
                            openCamera()
                        }
                    }
                }
            }
        })
    }

    override fun initView() {
        showBanner(this@HmcSelectPictureBaseVMActivity, findViewById<FrameLayout>(R.id.fl_container))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        // The confirm button is wired through ClickBinder, and requireLogin wraps goNext, so
        // selection is checked only after that gate.
        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_sure), object : ClickBinder.Callback {
            override fun onClick() {
                    requireLogin(this@HmcSelectPictureBaseVMActivity) {
                        goNext()
                }
            }
        })

    }

    @SuppressLint("CheckResult")
    private fun loadPictures() {
        loadImages(this)
    }

    /**
     * Routes by type. Types 9 and 5 open HzpActivity, 22 opens SimpleRxtxActivity, and 3, 2, 6,
     * 11, 12 and 23 open LzpxfActivity. Each of these passes the type and the first selected path
     * as "imageUri". Any other type does nothing, even with a selection.
     */
    private fun goNext() {
        if (selectedPaths.size > 0 ) {
            when(type){
                9,5,->{
                    startActivity(Intent(this, HzpActivity::class.java).apply {
                        putExtra("type", this@HmcSelectPictureBaseVMActivity.type)
                        putExtra("imageUri", selectedPaths[0])
                    })
                    // finish runs before the "111" post in each branch.
                    finish()
                    if(isCameraToGallery){
                        EventBus.getDefault()
                            .post(
                                "111"
                            )
                    }
                }
                22->{
                    startActivity(Intent(this, SimpleRxtxActivity::class.java).apply {
                        putExtra("type", this@HmcSelectPictureBaseVMActivity.type)
                        putExtra("imageUri", selectedPaths[0])
                    })
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault()
                            .post(
                                "111"
                            )
                    }
                }
                3, 2, 6, 11, 12,23 -> {
                    startActivity(Intent(this, LzpxfActivity::class.java).apply {
                        putExtra("type", this@HmcSelectPictureBaseVMActivity.type)
                        putExtra("imageUri", selectedPaths[0])
                    })
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault()
                            .post(
                                "111"
                            )
                    }
                }
                else->{

                }
            }
        } else {
            // Shown when nothing is selected. This also happens after a type 7 camera result,
            // because that path is not stored in selectedPaths.
            ToastUtil.showToast("未选择照片")
        }
    }

    private fun openCamera() {
        // "isTake" is set to true for the camera screen, and its result returns through
        // onActivityResult under cameraRequestCode.
        val intent = Intent(this, HmcTakeCamBaseActivity::class.java).apply {
            putExtra("isTake", true)
        }
        startActivityForResult(intent, cameraRequestCode)
    }

}
