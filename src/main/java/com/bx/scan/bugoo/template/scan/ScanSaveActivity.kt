/*
 * Shows a scanned multi-page document received through the intent, and lets the user rename it,
 * copy its pages to the gallery, share them as images or as one PDF, and save it as a FileEntity
 * whose images field is a Gson JSON array of the page paths. Choosing a destination in
 * ScanFileBottomDialog fills the datas, mode, position and childPosition fields, which
 * saveAndGoNext reads later. With mode 0 or an empty datas it inserts a new top-level entity;
 * otherwise it serializes the new entry into a folder's childs JSON and updates that folder.
 * Observers on the CameraViewModel results then dismiss the progress dialog, set the "isrefresh"
 * flag, open ScanCompleteActivity unless contentType is 5, and finish.
 */
package com.bx.scan.bugoo.template.scan

import com.bx.scan.bugoo.template.scan.utils.insertFile
import com.bx.scan.bugoo.template.scan.utils.updateFile
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.bx.scan.bugoo.template.scan.dialog.ScanFileBottomDialog
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.ui.base.BaseVMActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import app.db.file.FileEntity
import app.ui.dialog.InputDialog
import app.ui.dialog.MessageDialog
import media.scan.MediaFileUtils as FileUtils
import media.scan.ShareUtils
import app.util.ClickBinder
import app.util.MmkvStore as KeyValueStore
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import app.scanner.common.base.permission.copyImage
import app.scanner.common.base.permission.getStorageRequestCode
import app.scanner.common.base.permission.onSettingResult
import app.scanner.common.base.permission.openPicker
import app.scanner.common.base.permission.pickerList
import app.scanner.common.base.permission.requestAction
import app.scanner.common.base.permission.runAction
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScanSaveActivity : BaseVMActivity<CameraViewModel>(){

    /**
     * Created lazily and reused by both PDF export and saving; updateProgress only draws into it
     * while its dialog is showing.
     */
    private var progressDialog: ProgressDialogJS? = null
    /**
     * Read from the "contentType" extra (default 0) and copied into each saved entity's type; the
     * value 5 makes the save observers finish without opening ScanCompleteActivity.
     */
    private var contentType = 0
    /**
     * Folder list handed over by the bottom dialog and indexed by position; while it is empty,
     * saveAndGoNext inserts a new top-level entity whatever mode holds.
     */
    private var datas = mutableListOf<FileEntity>()
    /**
     * Starts empty and is replaced on each folder selection; in mode 1 the new entry is appended
     * here, and this list, when not null, becomes the folder's childs JSON.
     */
    private var childDatasAll :MutableList<FileEntity>? = mutableListOf()
    private var childTwoDatasAll :MutableList<FileEntity>? = null
    /**
     * In mode 2 it holds only the selected children parsed from the chosen folder, so
     * childPosition indexes into the selected entries, not into all children.
     */
    private var childDatas = mutableListOf<FileEntity>()
    /**
     * From the "cardType" extra; a null or empty value is stored as "" on saved entities.
     */
    private var cardType:String? =null

    /**
     * Stays false until saveAndGoNext runs and is not reset anywhere in this class, so once it is
     * set every later matching save result navigates and finishes.
     */
    private var saveFinished :Boolean =false



    /**
     * Parcelable from the "photos" extra; its title is editable, its paths are the pages, and id
     * and level are set during saving before it is passed on to ScanCompleteActivity.
     */
    private var photo:Photo? = null
    /**底部文件夹选择**/
    private var bottomDialog:ScanFileBottomDialog? = null
    /**保存到的位置**/
    private var position = 0
    /**重命名**/
    private var renameDialog: InputDialog? = null
    /**保存的数据id**/
    private var id  =0
    /** 0保存到首页，1保存到文件夹下，2保存到二级目录下**/
    private var mode = 0
    /**保存到文件夹位置，二级目录下的位置**/
    private var childPosition = 0
    /**重置提醒**/
    private  var backDialog:MessageDialog?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_save
    }

    /**
     * Reads the intent, fills the preview, and wires every button; the save buttons later
     * dereference photo with !!, so they depend on the "photos" extra having been present.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTitleBarMarginTop(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<RelativeLayout>(R.id.rl_top).findViewById<ImageView>(R.id.iv_back)
            .setImageResource(R.mipmap.icon_save_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            confirmBack()
        }

        val intent =intent
        if (intent !=null){
            photo = intent.getParcelableExtra("photos")
            contentType  =intent.getIntExtra("contentType",0)
            cardType = intent.getStringExtra("cardType")
            photo?.let {
                findViewById<TextView>(R.id.tv_title).text = it.title
                // Only the first page is previewed, so paths must be non-null and hold at least
                // one entry or this line throws.
                Glide.with(this).load(it.paths!![0]).into(findViewById(R.id.iv_photo))
                findViewById<TextView>(R.id.tv_photo_number).text = it.paths!!.size.toString()


            }
        }


        findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                runAction(this@ScanSaveActivity) {
                    // The dialog is built once with the title current at the first tap and is
                    // reused on later taps.
                    if (renameDialog == null) {
                        renameDialog = InputDialog(this@ScanSaveActivity, "重命名", "重命名", photo!!.title)
                    }
                    renameDialog!!.setOnInputListener(object : InputDialog.OnInputListener {
                        override fun onInput(content: String) {
                            // An empty input leaves both the label and photo.title unchanged.
                            if (content.isNotEmpty()) {
                                findViewById<TextView>(R.id.tv_title).text = content
                                photo?.title = content
                            }
                        }
                    })
                    renameDialog!!.show()
                }
            }
        })
        /**选择文件夹**/
        findViewById<TextView>(R.id.tv_save_index).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // A fresh dialog is built on each tap and shares this activity's viewModel,
                // presumably so it can read the folder tree.
                bottomDialog = ScanFileBottomDialog(this@ScanSaveActivity,viewModel)
                bottomDialog!!.showNow(supportFragmentManager,"fileButtomDialog")

                bottomDialog!!.listener = (object : ScanFileBottomDialog.OnFolderSelectListener{
                    override fun onSelect(
                        id: Int,
                        mdatas: List<FileEntity>,
                        mode: Int,
                        position: Int,
                        childPosition: Int,
                        mchildDatasAll: MutableList<FileEntity>,
                        mchildTwoDatasAll: MutableList<FileEntity>
                    ) {

                        // Copies the selection into fields that saveAndGoNext reads, so a folder
                        // must be chosen before completing for modes 1 and 2 to have their
                        // indices.
                        this@ScanSaveActivity.id = id
                        datas = mdatas.toMutableList()
                        this@ScanSaveActivity.mode = mode
                        this@ScanSaveActivity.position = position
                        this@ScanSaveActivity.childPosition = childPosition
                        this@ScanSaveActivity.childDatasAll = mchildDatasAll
                        childTwoDatasAll = mchildTwoDatasAll

                        if (this@ScanSaveActivity.mode ==0){
                            //保存到首页
                            findViewById<TextView>(R.id.tv_save_index).text = "文档首页"
                        }else{
                            if ( this@ScanSaveActivity.mode ==1){
                                //保存到二级目录
                                findViewById<TextView>(R.id.tv_save_index).text = mdatas[this@ScanSaveActivity.position].name.toString()
                            }else{
                                //保存到三级目录
                                if (!mdatas[this@ScanSaveActivity.position].childs.isNullOrEmpty()){
                                    // A TypeToken keeps the generic List<FileEntity> type that
                                    // Gson needs to rebuild the list, since a plain class literal
                                    // would lose the element type.
                                    val type =object :TypeToken<List<FileEntity>>(){}.type
                                    val childs = Gson().fromJson<List<FileEntity>>(datas[this@ScanSaveActivity.position].childs, type)
                                    childDatas.clear()
                                    // Keeps only children with isSelected set. For example, for
                                    // children [A(false), B(true), C(true)] and a childPosition of
                                    // 1, the label shows C.
                                    if (childs.size > 0) {
                                        repeat(childs.size){
                                            if (childs[it].isSelected){
                                                childDatas.add(childs[it])
                                            }
                                        }
                                    }
                                    // If the folder has no childs JSON, this branch is skipped,
                                    // leaving both the label and childDatas as they were.
                                    findViewById<TextView>(R.id.tv_save_index).text = childDatas[this@ScanSaveActivity.childPosition].name.toString()
                                }
                            }
                        }
                    }

                })


            }
        })
        /**保存到相册**/
        val tvSaveAlbum = findViewById<TextView>(R.id.tv_save_album)
        ClickBinder.bind(tvSaveAlbum, object : ClickBinder.Callback {
            override fun onClick() {
                //需要权限检查
                this@ScanSaveActivity.openPicker(pickerList(), 2) {
                    saveCurrentPhotos()
                }


            }
        })

        /**分享高清图片**/
        ClickBinder.bind(findViewById<TextView>(R.id.tv_share_photo),object :ClickBinder.Callback{
            override fun onClick() {
                runAction(this@ScanSaveActivity) {
                    photo?.let {
                        // A single page is shared as one file; otherwise every path is wrapped in
                        // a File and shared together as images.
                        if (it.paths!!.size==1){
                            ShareUtils.shareFile(this@ScanSaveActivity,File(it.paths!![0]))
                        }else{
                            val files = mutableListOf<File>()
                            repeat(it.paths!!.size){ index ->
                                files.add(File(it.paths!![index]))
                            }
                            ShareUtils.shareImages(this@ScanSaveActivity,files)
                        }
                    }
                }

            }
        })
        /**分享PDF**/
        ClickBinder.bind(findViewById<TextView>(R.id.tv_share_pdf),object :ClickBinder.Callback{
            override fun onClick() {

                photo?.let {
                    // The PDF goes to <root>/<app name>/<current millis>.pdf, and mkdirs creates
                    // the folder on first use.
                    val path = FileUtils.getRootPath().path
                    val parentDir =
                        "$path/${resources.getString(R.string.app_name)}"
                    val outputfPath =
                        File("$parentDir/${System.currentTimeMillis()}.pdf")
                    outputfPath.parentFile?.mkdirs()

                    if (progressDialog==null){
                        progressDialog = ProgressDialogJS(this@ScanSaveActivity)
                    }
                    progressDialog!!.show(supportFragmentManager)
                    var num = 0
                    updateProgress(num)
                    // The counter runs up to the page count before exportPdf is called, so the
                    // progress bar does not follow the export itself; the size check below passes
                    // as long as photo is unchanged.
                    repeat(it.paths!!.size){ index ->
                        num+=1
                        updateProgress(num)
                    }
                    // Every page goes into the one document.
                    ShareUtils.exportPdf(it.paths!!,outputfPath.absolutePath)
                    if (num == photo!!.paths!!.size){
                        progressDialog?.dismiss()

                        // Shares only if exportPdf actually produced the file.
                        if (outputfPath.exists()){
                            ShareUtils.shareFile(this@ScanSaveActivity,outputfPath)
                        }



                    }

                }


            }
        })
        /**完成按钮**/
        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_complate),object :ClickBinder.Callback{
            @SuppressLint("SuspiciousIndentation")
            override fun onClick() {
                requestSave()
            }
        })

    }


    /**
     * Shows the progress dialog, builds the entity for the chosen mode, and hands it to insert or
     * update; navigation happens later in the observers, not here.
     */
    fun saveAndGoNext(){
        if (progressDialog ==null){
            progressDialog = ProgressDialogJS(this@ScanSaveActivity)
        }
        progressDialog!!.show(supportFragmentManager)
        updateProgress(0)

        // Set before the save starts: a save that completes at once reaches the observers as they
        // are registered, and they navigate and finish only when this flag is true.
        saveFinished =true
        if (datas.size>0){
            if (mode == 0){
                //首页添加数据，有json数据添加
                savePhotoEntity()
            }else {
                if (mode == 1){
                    //文件夹内添加文件
                    val item =FileEntity()
                    item.isSelected = false
                    item.name = photo!!.title
                    item.createTime = System.currentTimeMillis()
                    photo!!.id = item.id
                    item.state = 1
                    photo!!.level = 1
                    item.type = contentType
                    // let runs on a nullable value here, so isNullOrEmpty maps both null and "" to
                    // "".
                    item.cardType = cardType.let {
                        if (it.isNullOrEmpty()){
                            ""
                        }else{
                            it
                        }
                    }
                    val images = mutableListOf<String>()
                    var num = 0
                    // Each page path is copied and progress advances once per page, so a 3-page
                    // document reports 1/3, 2/3 and 3/3.
                    repeat(photo!!.paths!!.size){
                        images.add(photo!!.paths!![it])
                        num+=1
                        updateProgress(num)
                    }
                    item.images = Gson().toJson(images)
                    // The entry is added to both lists so that either one can serve as the childs
                    // JSON below. For example, a folder that had 2 children ends up with 3 in
                    // childDatasAll, and all of them are written.
                    childDatas.add(item)
                    childDatasAll?.add(item)
                    datas[position].childs =Gson().toJson(if (childDatasAll ==null) childDatas else childDatasAll)
                    // The folder entity is updated in place rather than inserted, so the entry
                    // exists only inside that folder's childs JSON.
                    saveEntityAndFinish(datas[position])


                }else if(mode == 2){
                    val item =FileEntity()
                    item.isSelected = false
                    item.name = photo!!.title
                    item.createTime = System.currentTimeMillis()
                    photo!!.id = item.id
                    item.state = 2
                    photo!!.level = 2
                    item.type = contentType
                    item.cardType = cardType.let {
                        if (it.isNullOrEmpty()){
                            ""
                        }else{
                            it
                        }
                    }

                    val images = mutableListOf<String>()
                    var num = 0
                    repeat(photo!!.paths!!.size){
                        images.add(photo!!.paths!![it])
                        num+=1
                        updateProgress(num)
                    }

                    val gs =Gson()
                    item.images = gs.toJson(images)


                    val type = object :TypeToken<List<FileEntity>>(){}.type
                    var srindata = mutableListOf<FileEntity>()
                    // childPosition must index childDatas as it was filled in onSelect; a missing
                    // or empty childs string in that subfolder starts a new list.
                    if (!childDatas[childPosition].childs.isNullOrEmpty()){
                        srindata = gs.fromJson<MutableList<FileEntity>>(childDatas[childPosition].childs, type)
                    }

                    srindata.add(item)
                    // The new entry goes into the selected subfolder's own childs JSON, one level
                    // below the chosen folder.
                    childDatas[childPosition].childs = gs.toJson(srindata)

                    // childDatas holds only selected children, so adding the unselected ones from
                    // childDatasAll rebuilds the complete child list written back into the top
                    // folder.
                    childDatasAll?.let {
                        repeat(it.size){
                            if (!childDatasAll!![it].isSelected){
                                childDatas.add(childDatasAll!![it])
                            }
                        }
                    }
                    datas[position].childs = gs.toJson(childDatas)

                    saveEntityAndFinish(datas[position])






                }
            }
        }else{
            //没有数据，第一次添加直接单条添加数据
            savePhotoEntity()

        }


    }
    /**
     * Posts to the UI thread so it can be called from any thread, and uses the page count as the
     * total; it does nothing while the dialog is missing or hidden.
     */
    fun updateProgress(current:Int){
        runOnUiThread {
            if(progressDialog?.dialog !=null&&progressDialog?.dialog!!.isShowing){
                progressDialog!!.updateProgress(current,photo!!.paths!!.size)
            }
        }
    }
    /**
     * 保存图片到相册
     */
    private fun saveCurrentPhotos() {

        // This method never shows the progress dialog itself, so the updateProgress calls here
        // have an effect only if the dialog is already showing.
        requestAction(this) {


            photo?.let {



                //保存到本地
                val path = FileUtils.getRootPath().path
                val parentDir =
                    "$path/${resources.getString(R.string.app_name)}"

                var count = 0
                updateProgress(count)
                repeat(it.paths!!.size){ index ->
                    count+=1
                    updateProgress(count)
                    // The target folder is created on the first page if it does not exist yet.
                    if (!File(parentDir).exists()) {
                        File(parentDir).mkdirs()
                    }
                    val outputfPath =
                        File(parentDir,"${System.currentTimeMillis()}_$index.png")
                    copyImage(it.paths!![index],outputfPath.absolutePath)

                    //插入到相册
                    val values: ContentValues =ContentValues()
                    values.put(MediaStore.Images.Media.DATA, outputfPath.absolutePath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                    // Registers the copy with MediaStore by file path; the !! throws if the insert
                    // returns null, and the toast is then never shown.
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                    )!!;
                    // The media-scanner broadcast asks the system to index the new file so it
                    // appears in gallery apps.
                    val intent =Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://${outputfPath.absolutePath}"));
                    sendBroadcast(intent);
                }
                // Reached only after every page has been copied and registered.
                ToastUtil.show("保存成功")
            }
        }
    }
    /**监听转改**/
    private fun observeSaveResult(tag:String) {
        // Both LiveData sources are observed on each call, but each observer acts only when the
        // tag it was registered with matches its own result type.
        viewModel.saveResult .observe(this, Observer {

            if ( tag =="save_update"){
                KeyValueStore.put("isrefresh",true)
                progressDialog?.dismiss()
                if (saveFinished){
                    // Content type 5 skips the completion screen and only finishes.
                    if (contentType != 5){
                        startActivity(Intent(this@ScanSaveActivity,ScanCompleteActivity::class.java)
                            .putExtra("id",id)
                            .putExtra("photos",photo))
                    }

                    finish()
                }
            }
        })
        viewModel.idResult.observe(this, Observer {

            if ( tag =="save_id_insert"){
                // The insert result is the new row's id, converted to Int and passed to
                // ScanCompleteActivity as the "id" extra.
                id = it.toInt()
                KeyValueStore.put("isrefresh",true)
                progressDialog?.dismiss()
                if (saveFinished){
                    if (contentType != 5){
                        startActivity(Intent(this@ScanSaveActivity,ScanCompleteActivity::class.java)
                            .putExtra("id",id)
                            .putExtra("photos",photo))
                    }

                    finish()
                }
            }
        })
    }
    /**保存数据，修改数据**/
    private fun saveEntityAndFinish(entity: FileEntity) {
        // Updating passes the entity first and the tag second, while insertFile below takes them
        // the other way round.
        viewModel.updateFile(entity,"save_update")
        observeSaveResult("save_update")
    }

    private fun saveEntityInsert(entity: FileEntity) {
        viewModel.insertFile("save_id_insert",entity)
        observeSaveResult("save_id_insert")
    }

    /**检查权限后保存**/
    private fun requestSave() {
        // saveAndGoNext runs only from requestAction's callback.
        requestAction(this) {
            saveAndGoNext()
        }
    }

    /**
     * 重新拍照提醒
     */
    override fun onBackPressed() {
        // Back presses ask for confirmation instead of leaving at once, because leaving discards
        // the captured pages.
        confirmBack()
    }

    /**
     * 显示提示
     */
    private fun confirmBack() {
        // The dialog is created once; the confirm listener and the tip text are set again on each
        // call, and the tip is set after show.
        if (backDialog ==null)
            backDialog = MessageDialog(this,"提示","返回将放弃已拍摄页面，确认返回吗？")
        backDialog!!.setOnConfirmListener(object : MessageDialog.OnConfirmListener{
            override fun onConfirm() {
                finish()
            }
        })
        backDialog!!.show()
        backDialog!!.setTip("返回将放弃已拍摄页面，确认返回吗？")

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun initData() {
    }

    override fun initListener() {

    }

    /**
     * The view model is resolved through Koin rather than built directly.
     */
    override fun createViewModel(): CameraViewModel {
        return getViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the settings screen opened for storage access, onSettingResult decides
        // whether the gallery copy is retried.
        if (requestCode == getStorageRequestCode()){
            onSettingResult {
             saveCurrentPhotos()
            }
        }
    }

    /**
     * Builds a top-level entry with state 0, marks the photo level 0, stores the page paths as a
     * JSON array, and inserts it; the insert's id result later replaces the id field.
     */
    private fun savePhotoEntity() {

        val item =FileEntity()
        item.isSelected = false
        item.name = photo!!.title
        item.createTime = System.currentTimeMillis()
        photo!!.id = item.id
        photo!!.level = 0
        item.state = 0
        item.type = contentType
        item.cardType = cardType.let {
             if (it.isNullOrEmpty()){
                ""
            }else{
                it
            }
        }

        val items = mutableListOf<String>()
        var num = 0
        repeat(photo!!.paths!!.size){
            items.add(photo!!.paths!![it])
            num+=1
            updateProgress(num)
        }
        item.images = Gson().toJson(items)

        saveEntityInsert(item)



    }


}
