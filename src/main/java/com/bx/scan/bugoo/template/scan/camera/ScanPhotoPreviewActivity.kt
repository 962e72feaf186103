/*
 * Shows a scan's captured photos for review and sends them to crop, rotate, retake, watermark,
 * recognition or save actions. initView reads the Photo, contentType, cardType and isEdit extras.
 * By contentType it sets the title and which tool views are visible, then feeds the paths to a
 * ViewPager2 adapter whose page callback keeps the page counter and previous/next buttons in step.
 * Button actions go to listener objects built with this activity, which read and write its public
 * fields such as photos, cropPhoto, resultPhoto and selectedIndex. Recognition results arrive
 * through LiveData observers that open ScanPhotoResultActivity with request 777, and its result
 * codes in onActivityResult decide whether the record is saved before finishing with 999.
 */
package com.bx.scan.bugoo.template.scan.camera

import com.bx.scan.bugoo.template.scan.utils.insertFile
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.scanner.core.common.ext.cropBitmap
import app.scanner.core.common.ext.runWhenIdle
import app.core.ui.main.agreement.saveBitmap
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.InputDialog
import app.ui.dialog.MessageDialog
import app.db.file.FileEntity
import app.core.ui.main.media.scan.file.FileHelper
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.adapter.JSPhotoPreviewAdapter
import com.bx.scan.bugoo.template.scan.bean.WordsResultBean
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.bx.scan.bugoo.template.scan.dialog.ScanIdentifyTextDialog
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.ui.base.BaseVMActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_scan_photo_picture_preview.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 图片预览
 */
class ScanPhotoPreviewActivity : BaseVMActivity<CameraViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_scan_photo_picture_preview
    }

    /**
     * Left empty; setup happens in initView and initObservers.
     */
    override fun initData() {

    }

    /**
     * Every recognition observer dismisses this dialog, and setProgressIndex writes to it only
     * while its dialog is showing.
     */
    var progressDialog: ProgressDialogJS? = null
    private var exitDialog: MessageDialog? = null
    private var inputDialog: InputDialog? = null

    /**
     * The CameraViewModel instance comes from Koin's getViewModel.
     */
    override fun createViewModel(): CameraViewModel {
        return getViewModel()

    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化标题
        StatusBarUtil.setTitleBarPadding(this, rl_top)
        StatusBarUtil.setDarkMode(this, true)
        //获取参数
        intent?.let {
            // A missing contentType extra reads as 0 and a missing isEdit as false, while photos
            // and cardType stay null; the card branch below needs both to be non-null.
            this.photos = (intent?.getParcelableExtra("photos"))
            contentType = intent?.getIntExtra("contentType", 0)!!
            cardType = intent?.getStringExtra("cardType")
            isEdit = intent?.getBooleanExtra("isEdit", false)!!
            // In edit mode the delete button is removed.
            if (isEdit) {
                iv_delete.visibility = View.GONE
            }
        }


        //切换标题
        when (contentType) {
            // Values without a case here, for example 2 or 3, keep whatever title the layout sets.
            0 -> {
                rl_top.setTitle("文档扫描")
            }
            1 -> {
                rl_top.setTitle("电子证件")
            }
            4 -> {
                rl_top.setTitle("添加水印")
            }
            33 -> {
                rl_top.setTitle("果蔬识别")
            }
            44 -> {
                rl_top.setTitle("动物识别")
            }
            55 -> {
                rl_top.setTitle("菜品识别")
            }
            7 -> {
                rl_top.setTitle("车辆合格证识别")
            }
            8 -> {
                rl_top.setTitle("地标识别")
            }
            9 -> {
                rl_top.setTitle("拍图识字")
            }
        }
        //初始化图片
        imgs_viewpager.offscreenPageLimit = 1
        // Without a photos extra the pager gets no adapter. Page 0 shows first, so the counter
        // starts at 1 over the path count; three paths give "1/3".
        photos?.let {
            imgs_viewpager.adapter = adapter
            adapter.setList(it.paths)
            tv_photo_number.text = "1/" + it.paths!!.size
        }
        //初始化显示图片的基本工具的状态
        if (contentType == 1) {
            // Only card types whose name contains one of these three substrings get the two-sided
            // preview. Here cardType is dereferenced with !!, so contentType 1 needs a cardType
            // extra.
            if (cardType!!.contains("身份证") || cardType!!.contains("户口本(双拼)") || cardType!!.contains("卡证(双拼)")) {

                //合成正反面图片
                val arrayList = ArrayList<String>()
                arrayList.addAll(photos!!.paths!!)
                // arrayList is a fresh list, so photos.paths itself is not the list handed to
                // resultPhoto. The card type goes in as an empty string when null.
                resultPhoto = Photo(arrayList, photos!!.type, photos!!.title, cardType ?: "", 0, photos!!.creatTime)

                //显示预览
                showDualPreview()
                // The adapter now lists resultPhoto's paths, replacing the list set from photos
                // above.
                resultPhoto?.let {
                    adapter.setList(it.paths)
                }
            }

        } else if (contentType == 33 || contentType == 44 || contentType == 55) {
            //隐藏视图
            tv_corp_photo.visibility = View.GONE
            // For 33, 44 and 55 the crop, retake and finish controls are hidden, leaving the
            // recognition button as the single action.
            tv_agin_shoot.visibility = View.GONE
            ly_complte.visibility = View.GONE

            //显示视图
            tv_immediate_verification.visibility = View.VISIBLE
            tv_immediate_verification.text = "立即识别"
        } else if (contentType == 7 || contentType == 8) {
            // For 7 and 8 the rotate and retake buttons are shown and the watermark button is
            // hidden. The finish area shows complte_next in place of complte_dui.
            tv_to_left.visibility = View.VISIBLE
            tv_agin_shoot.visibility = View.VISIBLE

            tv_wate_matermark.visibility = View.GONE
            complte_next.visibility = View.VISIBLE
            complte_dui.visibility = View.GONE

        } else if (contentType == 9) {
            // Type 9 keeps only the extract button. onBackPressed also lets this type leave
            // without the confirm dialog.
            tv_corp_photo.visibility = View.GONE
            tv_agin_shoot.visibility = View.GONE
            tv_wate_matermark.visibility = View.GONE
            ly_complte.visibility = View.GONE
            tv_immediate_verification.visibility = View.VISIBLE
            tv_immediate_verification.text = "立即提取"

        }

        //图片切换
        imgs_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The branches run in order, so a single page disables both buttons even though it is
            // also the first and the last. With 3 pages, position 2 shows "3/3", disables next and
            // enables back. Position 1 shows "2/3" and enables both.
            override fun onPageSelected(position: Int) {
                photos?.run {
                    if (isCropShown) {
                        runWhenIdle(this@ScanPhotoPreviewActivity) { }
                    }
                    isCropShown = true
                    //设置分页显示
                    tv_photo_number.text = "" + (position + 1) + "/" + paths!!.size
                    //设置切换按钮显示
                    if (paths!!.size == 1) {
                        //只有一张，禁用上一张和下一张按钮
                        iv_next_photo.isEnabled = false
                        iv_next_photo.setImageResource(R.mipmap.icon_preview_next_disable)
                        iv_back_photo.isEnabled = false
                        iv_back_photo.setImageResource(R.mipmap.icon_preview_back_disable)
                    } else if ((position + 1) == 1) {
                        //第一张，禁用上一张按钮
                        iv_back_photo.isEnabled = false
                        iv_back_photo.setImageResource(R.mipmap.icon_preview_back_disable)
                        iv_next_photo.isEnabled = true
                        iv_next_photo.setImageResource(R.mipmap.icon_preview_next)
                    } else if (position + 1 == paths!!.size) {
                        //最后一张，禁用下一张按钮
                        iv_next_photo.isEnabled = false
                        iv_next_photo.setImageResource(R.mipmap.icon_preview_next_disable)
                        iv_back_photo.isEnabled = true
                        iv_back_photo.setImageResource(R.mipmap.icon_preview_back)

                    } else {
                        //设置所有可以使用
                        iv_next_photo.isEnabled = true
                        iv_next_photo.setImageResource(R.mipmap.icon_preview_next)

                        iv_back_photo.isEnabled = true
                        iv_back_photo.setImageResource(R.mipmap.icon_preview_back)

                    }
                }
            }
        })
        //上一张图片
        iv_back_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The page callback disables this button on the first page, so a click from here
                // does not ask for an index below zero.
                imgs_viewpager.setCurrentItem(imgs_viewpager.currentItem - 1)
            }
        })

        //下一张图片
        iv_next_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgs_viewpager.setCurrentItem(imgs_viewpager.currentItem + 1)
            }
        })



        // Each listener takes this activity and works through its public fields and methods.
        // ClickBinder takes a Callback with a no-argument onClick, while delete uses a plain
        // View.OnClickListener.
        iv_delete.setOnClickListener(DeleteClickListener(this))
        ClickBinder.bind(tv_agin_shoot, RetakeAction(this))
        ClickBinder.bind(tv_wate_matermark, WatermarkListener(this))
        ClickBinder.bind(tv_copy, CopyListener(this))
        ClickBinder.bind(tv_export, ExportCallback(this))
        //进入裁剪
        ClickBinder.bind(tv_corp_photo, StartCropCallback(this))

        //关闭裁剪
        ClickBinder.bind(iv_corp_colse, CloseCropCallback(this))

        //完成裁剪
        ClickBinder.bind(iv_corp_complate, CropDoneListener(this))
        ClickBinder.bind(tv_to_left, RotatePhotoCallback(this))
        ClickBinder.bind(tv_to_left_one, ToLeftOneListener(this))
        //关闭
        ClickBinder.bind(iv_left_colse, object : ClickBinder.Callback {
            override fun onClick() {
                // Closing the rotate bar switches back to the dual-card layout.
                showSelectorMode()
            }
        })
        ClickBinder.bind(iv_left_complate, RotateDoneCallback(this))
        ClickBinder.bind(tv_to_left_one_action, RotatePhotoItemCallback(this))
        //立即识别
        ClickBinder.bind(tv_immediate_verification, ProcessCallback(this))
        ClickBinder.bind(ly_complte, PreviewActionCallback(this))


    }

    /**
     * A retake result replaces the path at this index in photos and cropPhoto.
     */
    var selectedIndex = 0 //选择的数组下标
    var photos: Photo? = null //未编辑图片
    /**
     * Cropped files written by replaceCropped land here. setCropMode prefers this list over photos
     * when it is set.
     */
    var cropPhoto: Photo? = null //裁剪编辑图片
    /**
     * refreshUi reads this list ahead of photos. The card branch in initView fills it.
     */
    var resultPhoto: Photo? = null //当前结果图片
    var contentType: Int = 0 //请求类型
    var cardType: String? = null //证件类型


    private var isCropShown: Boolean = false //编辑状态显示
    var isEdit: Boolean = false //是否在编辑

    private var identifyDialog: ScanIdentifyTextDialog? = null
    /**
     * Lazy creation means the adapter is first built when initView assigns it to the pager.
     */
    val adapter by lazy { JSPhotoPreviewAdapter(this) }

    // Shared with the listener pieces: the retake question, the OCR document's name and remark,
    // the pages counted while saving.
    var retakeDialog: MessageDialog? = null
    var copiedCount = 0
    var fileTitle: String? = null
    var remark: String? = null

    /** Whether the result goes back as an edit of a stored document (1009) rather than a new scan (999). */
    fun isFromCamera() = isEdit


    /**
     * The confirm in showExitDialog finishes without calling setResult. Only the 777 results in
     * onActivityResult set 999 before finishing.
     */
    override fun onBackPressed() {
        //拍图识字直接返回，其余类型先确认是否放弃
        if (contentType == 9) {
            finish()
        } else {
            showExitDialog()
        }
    }

    /**
     * This list goes to ScanIdentifyTextDialog only when that dialog is first created.
     */
    var wordsResult: MutableList<WordsResultBean> = ArrayList()


    /**
     * The dialog is created once and shown on every call. Its listener is then replaced with a new
     * PageActionHandler holding number, so the most recent number is the one the dialog reports
     * to.
     */
    fun showIdentifyDialog(number: Int) {

        if (identifyDialog == null) {
            identifyDialog = ScanIdentifyTextDialog(this, wordsResult)
        }
        identifyDialog!!.showDialog(supportFragmentManager, "")

        identifyDialog!!.listener = PageActionHandler(this, number)
    }


    /**
     * Request 777 is what every recognition observer starts ScanPhotoResultActivity with. Result
     * 778 saves the record before returning 999, and 779 returns 999 without saving. Any exception
     * in these branches is caught here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            //裁剪
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val bean = data.getParcelableExtra<Photo>("photos")
                if (bean != null && bean.paths != null && bean.paths!!.size > 0) {
                    photos?.let {
                        // A retake (RetakeAction) answers with request 600 and result 601; only the first
                        // returned path is used, and it replaces the entry at selectedIndex in
                        // photos and, when present, in cropPhoto, so both lists stay aligned by
                        // index.
                        it.paths!!.set(selectedIndex, bean.paths!!.get(0))
                        if (cropPhoto != null) {
                            cropPhoto!!.paths!!.set(selectedIndex, bean.paths!!.get(0))
                        }
                        adapter.notifyItemChanged(selectedIndex)
                    }
                }
            }
            //保存结果页面
            if (requestCode == 777 && resultCode == 778) {
                saveInsertPhoto()
                setResult(999)
                finish()
            }
            //结果页面返回
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (e: Exception) {

        }
    }

    //保存当前图片记录
    fun saveInsertPhoto() {
        // Nothing is stored when photos is null. Progress is reported as 0, then i + 1 after each
        // path, so three paths give 0, 1, 2, 3 out of 3.
        if (photos != null) {
            setProgressIndex(0)
            val fileEntity = FileEntity()

            val currentTime = System.currentTimeMillis()
            fileEntity.isDone = false
            // The record keeps the photo's id and title, starts with isDone false and count 0, and
            // takes the current time as its creation time.
            fileEntity.id = photos!!.id
            fileEntity.createTime = currentTime
            fileEntity.count = 0
            // contentType is stored as the type, and the card type is stored as an empty
            // string when there is none.
            fileEntity.type = contentType
            fileEntity.name = photos!!.title
            fileEntity.cardType = cardType ?: ""


            val imageList = arrayListOf<String>()
            for (i in 0 until photos!!.paths!!.size) {
                val imagePath = photos!!.paths!![i]
                imageList.add(imagePath)
                setProgressIndex(i + 1)
            }

            // Gson turns the paths into a JSON array of strings, kept as one field of the entity.
            val imageJson = Gson().toJson(imageList)
            fileEntity.images = imageJson

            // The insert is tagged "save_insert" and goes through the insertFile extension on the
            // view model.
            viewModel.insertFile("save_insert", fileEntity)
        }

    }

    fun showPhotoPager() {
        // These five views are set to the exact opposite of showSelectorMode: pager, rotate bar
        // and page selector are shown, while the dual-card view and bottom bar are hidden.
        fy_imags.visibility = View.VISIBLE
        nv_img_two.visibility = View.GONE
        ry_to_left.visibility = View.VISIBLE
        ly_buttom.visibility = View.GONE
        ly_selector_index.visibility = View.VISIBLE

    }

    fun setCropMode(type: Boolean) {
        // Entering crop mode loads crop_view with the current page's path, from cropPhoto when
        // set, else photos. For example, with two paths and page 1 shown, path[1] is loaded. The
        // size check leaves crop_view unset when the current page is past the list's end.
        if (type) {
            fy_imags.visibility = View.GONE
            ly_selector_index.visibility = View.GONE
            ly_buttom.visibility = View.GONE
            fl_crop.visibility = View.VISIBLE
            ry_corp.visibility = View.VISIBLE

            //设置裁剪图
            if (cropPhoto != null) {
                if (cropPhoto!!.paths!!.size > imgs_viewpager.currentItem) {
                    crop_view.setFilePath(cropPhoto!!.paths!!.get(imgs_viewpager.currentItem))
                }
            } else {
                if (photos!!.paths!!.size > imgs_viewpager.currentItem) {
                    crop_view.setFilePath(photos!!.paths!!.get(imgs_viewpager.currentItem))
                }
            }
        } else {
            fy_imags.visibility = View.VISIBLE
            ly_selector_index.visibility = View.VISIBLE
            ly_buttom.visibility = View.VISIBLE
            fl_crop.visibility = View.GONE
            ry_corp.visibility = View.GONE
            // Leaving crop mode clears crop_view by giving it a null path.
            crop_view.setFilePath(null)

        }
    }

    fun showSelectorMode() {
        // The dual-card view and bottom bar are shown, and the pager, rotate bar and page selector
        // are hidden.
        fy_imags.visibility = View.GONE
        nv_img_two.visibility = View.VISIBLE
        ry_to_left.visibility = View.GONE
        ly_buttom.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE
    }

    private fun showExitDialog() {
        // The dialog is built once. The confirm listener, title and tip are applied again on every
        // call, with the title and tip set after show().
        if (exitDialog == null) {
            exitDialog = MessageDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitDialog?.setOnConfirmListener(object : MessageDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitDialog?.show()
        exitDialog?.setTitle("提示")
        exitDialog?.setTip("返回将放弃已拍摄页面，确认返回吗？")

    }


    fun setProgressIndex(index: Int) {

        // The total is always photos' path count, so photos must be non-null whenever the dialog
        // is showing.
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
            progressDialog!!.updateProgress(index, photos!!.paths!!.size)
        }
    }

    fun showDualPreview() {
        nv_img_two.visibility = View.VISIBLE
        fy_imags.visibility = View.GONE

        // The first path goes to iv_one, and the second goes to iv_two only when there are at
        // least two. Crop and retake are hidden here, and the single-rotate button is shown.
        Glide.with(this).load(photos!!.paths!!.get(0)).into(iv_one)
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!!.get(1)).into(iv_two)
        }
        //隐藏截图
        tv_corp_photo.visibility = View.GONE
        tv_agin_shoot.visibility = View.GONE
        tv_to_left_one.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE
    }

    private var confirmDialog: ConfirmDialog? = null

    override fun initObservers() {
        // Each observer opens ScanPhotoResultActivity with request 777, marking the kind of result
        // with typeResult: 0 here, 1 business license, 2 car, 3 landmark, 55 dish, 44 animal, 33
        // plant. Every observer dismisses the progress dialog.
        viewModel.productResult.observe(this, Observer {
            if (it?.result != null) {
                val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                        .putExtra("typeResult", 0)
                        .putExtra("redWineResult", it.result)
                startActivityForResult(nextIntent, 777)
            } else {
                ToastUtil.show("无识别结果")
            }
            progressDialog?.dismiss()
        })

        viewModel.businessLicense.observe(this, Observer {

            if (it?.words_result != null) {
                val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                        .putExtra("typeResult", 1)
                        .putExtra("businessLicenseResult", it.words_result)
                startActivityForResult(nextIntent, 777)
            } else {
                // With no words_result, this one and the ocrResult observer show a ConfirmDialog
                // whose confirm closes the activity; the other observers only show a toast.
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this@ScanPhotoPreviewActivity)
                }
                confirmDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        finish()
                    }

                })
                confirmDialog!!.show()
            }
            progressDialog?.dismiss()
        })
        viewModel.carResult.observe(this, Observer {
            if (it?.words_result != null) {
                // The car and landmark results also carry the first photo path as "image".
                val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                        .putExtra("typeResult", 2)
                        .putExtra("image", photos?.paths!!.get(0))
                        .putExtra("carResult", it.words_result)
                startActivityForResult(nextIntent, 777)
            } else {
                ToastUtil.show("无识别结果")
            }
            progressDialog?.dismiss()
        })
        viewModel.ocrResult.observe(this, Observer {
            if (it?.result != null) {
                val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                        .putExtra("typeResult", 3)
                        .putExtra("image", photos?.paths!!.get(0))
                        .putExtra("landmarkResult", it.result!!.landmark)
                startActivityForResult(nextIntent, 777)
            } else {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this@ScanPhotoPreviewActivity)
                }
                confirmDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        finish()
                    }

                })
                confirmDialog!!.show()
            }
            progressDialog?.dismiss()

        })
        viewModel.dishResult.observe(this, Observer {
            progressDialog?.dismiss()

            try {
                // Dish and plant results need a positive result_num; for animal a non-null result
                // is enough. Exceptions from building or starting the intent are caught in these
                // three observers.
                if (it?.result != null && it?.result_num != null && it?.result_num!! > 0) {
                    val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                            .putExtra("typeResult", 55)
                            .putExtra("dishData", it)
                    startActivityForResult(nextIntent, 777)
                } else {
                    ToastUtil.show("无识别结果")
                }
            } catch (e: Exception) {

            }

        })
        viewModel.animalResult.observe(this, Observer {
            progressDialog?.dismiss()

            try {
                if (it?.result != null) {
                    val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                            .putExtra("typeResult", 44)
                            .putExtra("dishData", it)
                    startActivityForResult(nextIntent, 777)
                } else {
                    ToastUtil.show("无识别结果")
                }
            } catch (e: Exception) {

            }

        })
        viewModel.plantResult.observe(this, Observer {
            progressDialog?.dismiss()

            try {
                if (it?.result != null && it?.result_num != null && it?.result_num!! > 0) {
                    val nextIntent = Intent(this@ScanPhotoPreviewActivity, ScanPhotoResultActivity::class.java)
                            .putExtra("typeResult", 33)
                            .putExtra("dishData", it)
                            .putExtra("iamgePath", photos!!.paths!!.get(0))
                    startActivityForResult(nextIntent, 777)
                } else {
                    ToastUtil.show("无识别结果")
                }
            } catch (e: Exception) {

            }

        })


    }



    /**
     * 裁剪图片并替换对应位置的路径
     */
    fun replaceCropped(bmp: Bitmap, filePath: String?, index: Int): Boolean {

        // cropBitmap crops bmp using filePath. On success the source bitmap is recycled, and the
        // crop is saved as a PNG temp file named after the current milliseconds. That file's path
        // then replaces cropPhoto's entry at index.
        val bitmap = cropBitmap(this, bmp, filePath)
        if (bitmap != null) {
            bmp.recycle()
            var file = FileHelper.createTempFile(this, "" + System.currentTimeMillis() + ".png")
            // Both photos and cropPhoto are dereferenced with !! before saving, so both must be
            // set before this is called.
            Log.v("fiflepath", photos!!.paths!!.get(0))

            Log.v("fiflepathMarket", cropPhoto!!.paths!!.get(0))
            if (saveBitmap(bitmap, file)) {
                cropPhoto!!.paths!!.set(index, file.absolutePath)
                Log.v("fiflepath", photos!!.paths!!.get(0))
                Log.v("fiflepathMarket", cropPhoto!!.paths!!.get(0))
                return true
            } else {
                // A failed save recycles the cropped bitmap and returns false. A null crop returns
                // false and leaves bmp unrecycled.
                bitmap.recycle()
                return false
            }
        } else {
            return false
        }

    }


    /** Shows the two sides of a card again from the current result. */
    fun refreshUi() {
        (resultPhoto ?: photos)?.paths?.forEachIndexed { i, path ->
            Glide.with(this).load(path).into(if (i == 0) iv_one else iv_two)
        }
        // Paths come from resultPhoto when it is set, otherwise from photos. Index 0 loads into
        // iv_one and every later index into iv_two, and the dual-card layout is then shown.
        showSelectorMode()
    }

    /**
     * Runs the same listener as the delete button, passing a null view.
     */
    fun deleteCurrentPhoto() = DeleteClickListener(this).onClick(null)
}
