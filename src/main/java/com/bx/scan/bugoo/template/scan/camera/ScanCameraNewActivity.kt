/*
 * Runs a CameraX capture screen that collects page image paths in pages until the maxPages limit
 * is reached or complete is tapped, then wraps them with PhotoAlbumActivity.newPhoto and passes
 * the Photo to handOn. initView fills contentType, isAgin, isSelectorNumber and cardType from the
 * launch extras. Those fields then decide the page limit, which mode label is highlighted, whether
 * the card-type strip shows, and where handOn sends the result. restartCamera builds a new
 * imageCapture on each call, and takePicture does nothing until that asynchronous bind has set it.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.main.media.scan.file.FileHelper
import app.core.ui.main.util.StatusBarUtil
import app.util.ClickBinder
import app.util.ToastUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.ScanSaveActivity
import com.bx.scan.bugoo.template.scan.adapter.JSCardTypeAdapter
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 拍照：takes the pages of a document, a card (by card type) or a picture to recognise, or picks them
 * from the album (700 → 701). A retake (isagin 1) or added pages (isagin 2) go back to the caller
 * with 601; a new scan goes on to the preview (800), and what the preview keeps (999/1009) to the
 * save screen.
 */
class ScanCameraNewActivity : BaseVMActivity<CameraViewModel>() {
    /**
     * Capture mode, 0 by default. Tapping a mode label sets it to 0 or 9 through modeOf, and it is
     * passed on to the preview and save screens.
     */
    var contentType = 0
    /**
     * Nonzero sends the result back to the caller with code 601 instead of to the preview, and
     * makes maxPages use isSelectorNumber.
     */
    var isAgin = 0
    /**
     * Used as the limit only when isAgin is nonzero. Left at 0, maxPages returns 0 and takePicture
     * turns down every shot.
     */
    var isSelectorNumber = 0
    /**
     * Set by the extra, by a card tap, or by the first selected type from the view model. maxPages
     * compares it with three names to pick the two-page limit.
     */
    var cardType: String? = null

    /** The pages taken so far. */
    val pages = mutableListOf<String>()

    /**
     * Read by restartCamera when it builds the next ImageCapture, so a flash change reaches the
     * camera through a rebind.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    var light by LightIconObserver(this, 0)
    private val cardAdapter by lazy { JSCardTypeAdapter(this) }

    fun getFlashMode() = flashMode
    /**
     * Updates only this field and the icon; the current imageCapture keeps its old flash mode
     * until restartCamera runs.
     */
    fun setFlashMode(mode: Int) {
        flashMode = mode
        // Any mode other than FLASH_MODE_ON, FLASH_MODE_AUTO included, shows the off icon.
        findViewById<ImageView>(R.id.iv_flash).setImageResource(if (mode == ImageCapture.FLASH_MODE_ON) R.mipmap.icon_light_on else R.mipmap.icon_light_off)
    }
    fun getImageCapture(): ImageCapture? = imageCapture

    override fun getLayoutId(): Int = R.layout.activity_scan_camera_new

    override fun createViewModel(): CameraViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        isAgin = intent.getIntExtra("isagin", 0)
        // The extra key is spelled isSelectorqNumber; a caller using any other key leaves the
        // limit at 0.
        isSelectorNumber = intent.getIntExtra("isSelectorqNumber", 0)
        cardType = intent.getStringExtra("cardType")
        StatusBarUtil.setTitleBar(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_flash).setOnClickListener(FlashClickListener(this))
        findViewById<View>(R.id.iv_cameta_light).setOnClickListener(LightToggleListener(this))
        findViewById<View>(R.id.iv_cameta_gril).setOnClickListener(GridToggleListener(this))
        findViewById<View>(R.id.iv_mode).setOnClickListener(ModeClickListener(this))
        ClickBinder.bind(findViewById(R.id.iv_album), AlbumPermissionCallback(this))
        ClickBinder.bind(findViewById(R.id.iv_take_photo), object : ClickBinder.Callback {
            override fun onClick() = takePicture()
        })
        ClickBinder.bind(findViewById(R.id.tv_complete), object : ClickBinder.Callback {
            override fun onClick() = finishPages()
        })
        val cardList = findViewById<RecyclerView>(R.id.ry_card_type)
        cardList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        cardList.adapter = cardAdapter
        // A card tap moves the highlight and replaces cardType, which can switch maxPages between
        // 2 and 20 in the middle of a capture.
        cardAdapter.setOnItemChildClickListener { _, _, position ->
            cardAdapter.selectItem(position)
            cardType = cardAdapter.data[position].type
        }
        refreshCount()
    }

    override fun initObservers() {
        // Rebuilds the mode row from scratch on each emission. The label whose mode equals
        // contentType is blue and the others are white. A tap sets contentType and asks the view
        // model again, and the next emission redraws the colours.
        viewModel.functionData.observe(this) { names ->
            val modes = findViewById<LinearLayout>(R.id.ll_mode)
            modes.removeAllViews()
            names.forEach { name ->
                modes.addView(TextView(this).apply {
                    text = name
                    setPadding(24, 16, 24, 16)
                    setTextColor(if (modeOf(name) == contentType) 0xFF2878FA.toInt() else 0xFFFFFFFF.toInt())
                    setOnClickListener {
                        contentType = modeOf(name)
                        viewModel.getFunctionData(isAgin, contentType)
                    }
                })
            }
        }
        viewModel.cardTypes.observe(this) { types ->
            cardAdapter.setList(types)
            // Only fills cardType when it is still null or empty, so an extra or an earlier tap is
            // kept. If no item is flagged selected, it stays null.
            if (cardType.isNullOrEmpty()) cardType = types.firstOrNull { it.isSelected }?.type
        }
    }

    override fun initData() {
        // Only modes 0 and 9 load the mode row; in every other mode the row stays empty.
        if (contentType == 0 || contentType == 9) viewModel.getFunctionData(isAgin, contentType)
        if (contentType == 1) {
            findViewById<View>(R.id.ry_card_type).visibility = View.VISIBLE
            // Card types are fetched only when no cardType came with the launch, so a preset type
            // leaves the strip unfilled.
            if (cardType == null) viewModel.getCardType()
        }
        restartCamera()
    }

    /**
     * The name 拍图识字 gives 9 and every other name gives 0, so the labels can only switch between
     * these two modes.
     */
    private fun modeOf(name: String) = if (name == "拍图识字") 9 else 0

    /** The most pages this capture may hold: 2 for two-sided cards, one picture to recognise, else 20. */
    fun maxPages(): Int = when {
        // Checked first, so a retake or an add uses the caller's count whatever the mode or card.
        // Example: isAgin 2, isSelectorNumber 3 and contentType 4 give 3, not 1.
        isAgin != 0 -> isSelectorNumber
        contentType in listOf(3, 4, 5, 7, 8, 33, 44, 55) -> 1
        cardType == "身份证" || cardType == "户口本(双拼)" || cardType == "卡证(双拼)" -> 2
        else -> 20
    }

    /** Binds the preview and capture to the back camera, capturing in selectMode. */
    fun restartCamera(selectMode: Int = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY) {
        // The outer try covers getting the provider future. The inner one covers the binding,
        // which runs later on the main executor.
        try {
            val future = ProcessCameraProvider.getInstance(this)
            future.addListener({
                try {
                    val provider = future.get()
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                    // Each restart makes a new ImageCapture with the current flashMode and the
                    // requested capture mode.
                    imageCapture = ImageCapture.Builder().setCaptureMode(selectMode).setFlashMode(flashMode).build()
                    // Unbinding first makes a restart replace the preview and capture that were
                    // bound before, rather than add to them.
                    provider.unbindAll()
                    camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Starts again with no pages. */
    fun refresh() {
        pages.clear()
        refreshCount()
        restartCamera()
    }

    fun toggleLight(type: Int) {
        light = if (light == type) 0 else type
        // camera stays null until the bind finishes, so an early toggle changes light but not the
        // torch.
        camera?.cameraControl?.enableTorch(light == 1)
    }

    fun onResult(result: String) {
        ToastUtil.show(result)
    }

    private fun takePicture() {
        // Example: in contentType 4 the limit is 1, so a second tap shows the toast, and the first
        // saved shot already went to finishPages through onPictureTaken.
        if (pages.size >= maxPages()) {
            ToastUtil.show("最多拍摄${maxPages()}张")
            return
        }
        // Null until restartCamera's bind completes, so taps before then are ignored.
        val capture = imageCapture ?: return
        val file = FileHelper.getPictureFile(this, "${System.currentTimeMillis()}.jpg")
        // The callbacks run on the main executor, so onPictureTaken can touch views directly. On
        // error no path is added and the count stays the same.
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) = onPictureTaken(file)
                override fun onError(exception: ImageCaptureException) {
                    ToastUtil.show("拍照失败")
                }
            })
    }

    /** A page the camera took: kept, and when the capture is full, handed on. */
    fun onPictureTaken(file: File) {
        pages.add(file.absolutePath)
        refreshCount()
        // Reaching the limit hands the pages on without a tap on complete.
        if (pages.size >= maxPages()) finishPages()
    }

    private fun refreshCount() {
        // Shows an empty label for no pages, otherwise the count followed by 张; for example, three
        // pages show 3张.
        findViewById<TextView>(R.id.tv_photo_count).text = if (pages.isEmpty()) "" else "${pages.size}张"
    }

    private fun finishPages() {
        if (pages.isEmpty()) {
            ToastUtil.show("请先拍照")
            return
        }
        // newPhoto gets a copy of pages, so clearing pages afterwards does not change the list
        // that was passed.
        handOn(PhotoAlbumActivity.newPhoto(ArrayList(pages), contentType, cardType))
    }

    /** Retakes and added pages go back to the caller; a new scan goes to the preview. */
    private fun handOn(photo: Photo) {
        // For a retake or added pages the Photo goes back under the key photos with code 601, and
        // this screen closes without opening the preview.
        if (isAgin != 0) {
            setResult(601, Intent().putExtra("photos", photo))
            finish()
            return
        }
        // Request code 800 is what onActivityResult uses to recognise the preview's answer.
        startActivityForResult(Intent(this, ScanPhotoPreviewActivity::class.java)
            .putExtra("photos", photo)
            .putExtra("contentType", contentType)
            .putExtra("cardType", cardType), 800)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = data?.getParcelableExtra<Photo>("photos")
        // 700 with result 701 is the album's answer; its Photo takes the same handOn path as pages
        // from the camera.
        if (requestCode == 700 && resultCode == 701 && photo != null) {
            handOn(photo)
        } else if (requestCode == 800 && (resultCode == 999 || resultCode == 1009)) {
            if (photo != null && contentType in listOf(0, 1, 4)) {
                startActivity(Intent(this, ScanSaveActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType))
            }
            finish()
        } else if (requestCode == 800) {
            pages.clear()
            refreshCount()
        }
    }
}
