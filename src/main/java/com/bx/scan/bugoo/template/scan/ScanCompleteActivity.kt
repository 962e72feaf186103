/*
 * Shows one scanned document's pages and lets the user rename it, add or replace pages, edit it,
 * share it or delete pages in batch, saving each change through CameraViewModel.updateFile. The
 * document is either a top-level FileEntity (level 0) or an entry nested one or two levels deep
 * inside a parent's childs JSON (level 1 or 2). initData loads the top-level entity by the intent
 * id and finds the nested entry by matching the photo id, which sets childIndex and childTwoIndex.
 * Every save changes that entry, re-serializes each childs level with Gson from the inside out,
 * and writes the top-level entity. initData uses photoType and intentId, which initView reads from
 * the intent, so it has to run after initView.
 */
package com.bx.scan.bugoo.template.scan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.db.file.FileEntity
import app.model.WordsItem
import app.core.ui.main.agreement.loadAd
import app.core.ui.main.agreement.requestPermission
import app.core.ui.main.agreement.requiredPermissions
import app.util.ClickBinder
import app.util.MmkvStore
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import app.core.ui.main.util.AppPreferences
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoComplateAdapter
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoComplateChooseAdapter
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.bx.scan.bugoo.template.scan.dialog.ShareDialogJS
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.template.scan.utils.updateFile
import com.bx.scan.bugoo.ui.base.BaseVMActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_scan_complete.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList

class ScanCompleteActivity : BaseVMActivity<CameraViewModel>() {
    /**
     * The document being shown, taken from the "photos" extra; its paths list is both what the
     * preview adapter binds and what every image save serializes.
     */
    var photo: Photo? = null
    /**
     * The top-level entity loaded by intentId; saves always write this entity, even when the
     * edited document is a nested child.
     */
    private var fileEntity: FileEntity = FileEntity()
    private var progressDialog: ProgressDialogJS? = null // 定义 ProgressDialog 变量
    /**
     * Children parsed from fileEntity.childs for levels 1 and 2; childIndex points at the entry
     * that holds or is the document.
     */
    private var childDatas: MutableList<FileEntity> = mutableListOf()
    /**
     * Grandchildren parsed from one child's childs JSON at level 2; childTwoIndex points at the
     * document among them.
     */
    private var childTwoDatas: MutableList<FileEntity> = mutableListOf()

    var items: MutableList<WordsItem> = mutableListOf()
    var selectedCount = 0
    private var childIndex = 0
    private var childTwoIndex = 0
    /**
     * Copied from whichever entity matched the photo; canAddImage uses the pair to decide whether
     * the add button shows.
     */
    var currentType = 0
    var currentDocType: String? = null
    /**
     * Nesting depth from Photo.level: 0 top-level, 1 child, 2 grandchild; any other value makes
     * the save methods do nothing.
     */
    private var photoType = 0
    /**
     * Id of the top-level entity to load; it is 0 when the extra is absent.
     */
    private var intentId = 0
    private var selectPosition = 0

    var shareDialog: ShareDialogJS? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_complete
    }

    /**
     * Created on first use; chooseAdapter backs the batch-selection grid and is refreshed once an
     * image save is confirmed.
     */
    val chooseAdapter: JSPhotoComplateChooseAdapter by lazy {
        JSPhotoComplateChooseAdapter(this)
    }

    val photoAdapter: JSPhotoComplateAdapter by lazy {
        JSPhotoComplateAdapter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppPreferences.put("isFirstDocument", true)
        StatusBarUtil.adjustTopPadding(this, rl_top)
        iv_back.setImageResource(R.drawable.jsaddress_blue_back)
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.text="批量"
        ry_photo.adapter = photoAdapter
        val intent = intent
        if (intent != null) {
            // If the extra is missing, photo stays null and the preview list is never bound.
            photo = intent.getParcelableExtra("photos")
            intentId = intent.getIntExtra("id", 0)
            photo?.let { currentPhoto ->
                photoType = currentPhoto.level
                tv_title.text = currentPhoto.title
                if (currentPhoto.paths != null && currentPhoto.paths!!.size > 0) {
                    // An empty or null page list leaves the adapter unbound.
                    photoAdapter.setNewData(currentPhoto.paths)

                }
            }
        }
        // Batch mode (ScanCompleteBatchClick) shows a 5-column selection grid and hides the preview
        // and bottom bar. tv_left calls resetTopBar to undo all of this.
        ry_photo_choose.layoutManager =
            GridLayoutManager(this, 5) // 设置布局管理器
        tv_right.setOnClickListener(ScanCompleteBatchClick(this))
        tv_left.setOnClickListener {
            resetTopBar()
        }
        ClickBinder.bind(tv_delete, DeleteClickCallback(this))
        ClickBinder.bind(tv_edit) {
            MmkvStore.put("isrefresh", true)
            val gson = Gson()
            // Only a top-level document is the loaded entity itself; a nested one is written into
            // its parent's fileDaoBeans JSON below.
            if (photoType == 0) {
                fileEntity?.name = photo?.title
                fileEntity?.name = photo?.title
                // Pages are stored as a JSON array of path strings, for example ["a.jpg","b.jpg"].
                fileEntity?.images = gson.toJson(photo?.paths)
            }
            if (photoType == 0) {
                // The save result comes back as a tag string on resultLiveData; only the
                // "complate_update_edit" tag ends the screen, with result code 900 for the caller.
                viewModel.updateFile(fileEntity, "complate_update_edit")
                viewModel.resultLiveData.observe(this) {
                    if (it == "complate_update_edit") {
                        // 更新 UI
                        setResult(900)
                        finish()
                    }
                }
            } else if (photoType == 1) {
                // childIndex starts at 0, so this only checks that the list has that slot; with no
                // parsed children nothing is saved.
                if (childDatas.size > childIndex) {
                    childDatas[childIndex].name = photo?.title
                    childDatas[childIndex].name = photo?.title
                    childDatas[childIndex].images = gson.toJson(photo?.paths)
                    fileEntity?.childs = gson.toJson(childDatas)
                    viewModel.updateFile(fileEntity, "complate_update_edit")
                    viewModel.resultLiveData.observe(this) {
                        if (it == "complate_update_edit") {
                            // 更新 UI
                            setResult(900)
                            finish()
                        }
                    }
                }


            } else if (photoType == 2) {
                // The grandchild is changed first, then childTwoDatas is written into its parent
                // child's childs, then childDatas into fileEntity, so all three levels carry the
                // edit.
                if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                    childTwoDatas[childTwoIndex].name = photo?.title
                    childTwoDatas[childTwoIndex].name = photo?.title
                    childTwoDatas[childTwoIndex].images = gson.toJson(photo?.paths)
                    childDatas[childIndex].childs = gson.toJson(childTwoDatas)
                    fileEntity?.childs = gson.toJson(childDatas)
                    viewModel.updateFile(fileEntity, "complate_update_edit")
                    viewModel.resultLiveData.observe(this) {
                        if (it == "complate_update_edit") {
                            // 更新 UI
                            setResult(900)
                            finish()
                        }
                    }
                }

            }

        }
        ClickBinder.bind(tv_add, ScanCompleteAddClick(this))
        ClickBinder.bind(tv_share, ScanCompleteShareClick(this))
        // Tapping any page opens the editor the same way; the tapped position is not passed on.
        photoAdapter.setOnItemClickListener { _, _, _ -> ScanCompleteEditClick(this).onClick() }
        loadAd(fl_container_complte)
    }

    /**
     * Saves the entity, then on the "complate_update_images" tag sets the refresh flag, closes the
     * progress dialog that onActivityResult opened, and redraws the selection grid.
     */
    private fun observeUpdateImages(entity: FileEntity) {
        viewModel.updateFile(entity, "complate_update_images")
        viewModel.resultLiveData.observe(this) {
            if (it == "complate_update_images") {
                MmkvStore.put("isrefresh", true)
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                chooseAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        // 初始化数据到 UI 上
        showProgressDialog()
        // The dialog shown just above stays open until fileResult arrives; a null result means the
        // entity no longer exists.
        viewModel.loadEntity(intentId)
        viewModel.fileResult.observe(this) {
            if (it != null) {
                fileEntity = it
                // A top-level document takes its type and cardType straight from the loaded
                // entity.
                if (photoType == 0) {
                    currentType = fileEntity.type
                    currentDocType = fileEntity.cardType
                } else if (photoType == 1) {
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<FileEntity>>() {}.type
                    // Null or empty childs JSON gives an empty list, so no entry matches and
                    // currentType keeps its previous value.
                    if (fileEntity.childs.isNullOrEmpty()) {
                        childDatas = mutableListOf()
                    } else {
                        childDatas = gson.fromJson(fileEntity.childs, type)
                    }

                    if (childDatas.size > 0) {
                        for (index in 0 until childDatas.size) {
                            // The first child whose id equals the photo id wins; with no match
                            // childIndex stays at its previous value.
                            if (childDatas[index].id == photo!!.id) {
                                childIndex = index
                                currentType = childDatas[index].type
                                currentDocType = childDatas[index].cardType

                                break
                            }
                        }
                    }


                } else if (photoType == 2) {
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<FileEntity>>() {}.type
                    if (fileEntity.childs.isNullOrEmpty()) {
                        childDatas = mutableListOf()
                    } else {
                        childDatas = gson.fromJson(fileEntity.childs, type)
                    }
                    if (childDatas.size > 0) {
                        // Walks each child's grandchild list in order and stops both loops at the
                        // first id match, recording the child and grandchild positions together.
                        outer@ for (i in 0 until childDatas.size) {
                            if (!childDatas[i].childs.isNullOrEmpty()) {
                                childTwoDatas =
                                    gson.fromJson<MutableList<FileEntity>>(
                                        childDatas[i].childs,
                                        type
                                    )
                            }
                            if (childTwoDatas.size > 0) {
                                for (index in 0 until childTwoDatas.size) {
                                    if (childTwoDatas[index].id == photo!!.id) {
                                        childIndex = i
                                        childTwoIndex = index
                                        currentType = childTwoDatas[index].type
                                        currentDocType = childTwoDatas[index].cardType

                                        break@outer
                                    }
                                }
                            }
                        }

                    }
                }
                // The add button can only be decided here, once currentType and currentDocType are
                // known from the loaded data.
                if (canAddImage()) {
                    tv_add.visibility = View.VISIBLE
                } else {
                    tv_add.visibility = View.GONE
                }
                progressDialog?.dismiss()
            } else {
                progressDialog?.dismiss()
                // The screen closes with a toast when the entity is gone.
                ToastUtil.show("当前文件已被删除")
                finish();
            }

        }

    }

    override fun initListener() {
    }

    override fun createViewModel(): CameraViewModel {
        return getViewModel<CameraViewModel>()
    }

    /**
     * Allows adding only while fewer than 20 pages exist. Type 0 with 19 pages gives true and with
     * 20 gives false; type 1 follows the same limit only for the five listed cardType labels and
     * is false otherwise; every other type is false.
     */
    private fun canAddImage(): Boolean {
        var imageCnt = photo?.paths?.size
        if (currentType == 0) {
            if (imageCnt!! < 20) {
                return true
            } else {
                return false
            }
        } else if (currentType == 1) {
            when (currentDocType) {
                "卡证", "护照", "户口本", "驾驶证", "银行卡" -> {
                    if (imageCnt!! < 20) {
                        return true

                    } else {
                        return false
                    }
                }

                else -> {
                    return false
                }
            }

        } else {
            return false
        }
    }

    /**
     * Renames the document at whatever depth photoType says, using the same inside-out rewrite as
     * the edit button; the title view and photo.title change only after the "complate_update_name"
     * tag confirms the save.
     */
    fun updateName(name: String?) {
        if (photoType == 0) {
            fileEntity?.name = name
            viewModel.updateFile(fileEntity, "complate_update_name")
            viewModel.resultLiveData.observe(this) {
                if (it == "complate_update_name") {
                    MmkvStore.put("isrefresh", true)
                    photo!!.title = name ?: ""
                    tv_title.text = name
                }
            }
        } else if (photoType == 1) {
            if (childDatas.size > childIndex) {
                childDatas[childIndex].name = name
                val gson = Gson()
                fileEntity?.childs = gson.toJson(childDatas)
                viewModel.updateFile(fileEntity, "complate_update_name")
                viewModel.resultLiveData.observe(this) {
                    if (it == "complate_update_name") {
                        MmkvStore.put("isrefresh", true)
                        photo!!.title = name ?: ""
                        tv_title.text = name
                    }
                }
            }


        } else if (photoType == 2) {
            // Both indexes have to be valid before the grandchild can be renamed and its parent
            // rewritten.
            if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                childTwoDatas[childTwoIndex].name = name
                val gson = Gson()
                childDatas[childIndex].childs = gson.toJson(childTwoDatas)
                fileEntity?.childs = gson.toJson(childDatas)
                viewModel.updateFile(fileEntity, "complate_update_name")
                viewModel.resultLiveData.observe(this) {
                    if (it == "complate_update_name") {
                        MmkvStore.put("isrefresh", true)
                        photo!!.title = name ?: ""
                        tv_title.text = name
                    }
                }
            }

        }
    }

    /**
     * Stores the full page list as JSON on the entry at the current depth and saves the top-level
     * entity through observeUpdateImages.
     */
    private fun updateImages(listDatas: List<String>) {
        if (photoType == 0) {
            val gson = Gson()
            fileEntity?.images = gson.toJson(listDatas)
            observeUpdateImages(fileEntity)


        } else if (photoType == 1) {
            if (childDatas.size > childIndex) {
                val gson = Gson()
                childDatas[childIndex].images = gson.toJson(listDatas)
                fileEntity?.childs = gson.toJson(childDatas)
                observeUpdateImages(fileEntity)
            }


        } else if (photoType == 2) {
            if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                val gson = Gson()
                childTwoDatas[childTwoIndex].images = gson.toJson(listDatas)
                childDatas[childIndex].childs = gson.toJson(childTwoDatas)
                fileEntity?.childs = gson.toJson(childDatas)
                observeUpdateImages(fileEntity)

            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception thrown while handling a result is caught and dropped, so the screen stays
        // open.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 600 with result 601 appends the returned pages to the current ones and saves
            // the whole list. With 18 pages and 2 returned the list reaches 20 and the add button
            // hides.
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    val photos = data.getParcelableExtra<Photo>("photos")
                    photo!!.paths!!.addAll(photos?.paths!!)
                    photoAdapter.notifyDataSetChanged()
                    photo?.let { photo ->
                        showProgressDialog()
                        val itemList = mutableListOf<String>()
                        // A fresh list is built so the save serializes a copy of the pages taken
                        // at this moment.
                        for (index in 0 until photo.paths!!.size) {
                            itemList.add(photo.paths!![index])
                        }
                        updateImages(itemList)
                        if (itemList.size == 20) {
                            tv_add.visibility = View.GONE
                        }

                    }

                }
            }
            // Request 1008 with result 1009 replaces the page list completely with the returned
            // paths, rebinds the preview and saves.
            if (requestCode == 1008 && resultCode == 1009) {
                if (data != null) {
                    val photos = data.getParcelableExtra<Photo>("photos")
                    photo!!.paths = ArrayList<String>()
                    photo!!.paths!!.addAll(photos?.paths!!)
                    photoAdapter.setNewData(photo!!.paths)
                    photo?.let { photo ->
                        showProgressDialog()
                        val itemList = mutableListOf<String>()
                        for (index in 0 until photo.paths!!.size) {
                            itemList.add(photo.paths!![index])
                        }
                        updateImages(itemList)

                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    ///////////////函数开始/////////////////////
    /**
     * Rebinds the preview after a delete and leaves batch mode; the grid is rebuilt from the pages
     * each time batch mode opens (ScanCompleteBatchClick).
     */
    fun refresh() {
        // Rebinds the preview from photo.paths, which the delete flow has already changed.
        photoAdapter.setNewData(photo?.paths)
        resetTopBar()
    }

    /**
     * Restores the normal single-document view: back arrow, document title, bottom bar and preview
     * visible, and the delete button and selection grid hidden.
     */
    private fun resetTopBar() {
        tv_left.text = ""
        tv_left.visibility = View.GONE
        iv_back.visibility = View.VISIBLE
        // The title shown in batch mode is replaced with the document's own title.
        tv_title.text = photo!!.title
        tv_right.text = "批量"
        ly_buttom.visibility = View.VISIBLE
        tv_delete.visibility = View.GONE
        ry_photo_choose.visibility = View.GONE
        rly_photo.visibility = View.VISIBLE


    }

    /**
     * One dialog instance is created lazily and shown again on every later call.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogJS(this, 1)
        }
        progressDialog!!.show(supportFragmentManager)
    }

    /**
     * Removes page i from photo.paths in memory once the permission request with code 2 calls
     * back; it neither saves nor refreshes the adapter.
     */
    @SuppressLint("CheckResult")
    private fun requestDelete(i: Int) {
        requestPermission(requiredPermissions(), 2) {
            photo?.paths?.removeAt(i)

        }
    }


    ///////////////函数结束/////////////////////

    /** The detail screen's state as its split-out click pieces read it. */
    companion object {
        fun getPhoto(activity: ScanCompleteActivity) = activity.photo
        fun getCurrentPosition(activity: ScanCompleteActivity) = activity.selectPosition
        fun getWordsItems(activity: ScanCompleteActivity) = activity.items
        /**
         * Returns photoType, the nesting depth of the document.
         */
        fun getTabType(activity: ScanCompleteActivity) = activity.photoType
        fun getFileEntity(activity: ScanCompleteActivity) = activity.fileEntity
        /**
         * Returns the live lists and indexes, so a caller that changes them changes this screen's
         * save data too.
         */
        fun getChildDatas(activity: ScanCompleteActivity) = activity.childDatas
        fun getChildIndex(activity: ScanCompleteActivity) = activity.childIndex
        fun getChildTwoDatas(activity: ScanCompleteActivity) = activity.childTwoDatas
        fun getChildTwoIndex(activity: ScanCompleteActivity) = activity.childTwoIndex
    }
}
