/*
 * Runs a camera scanner screen that reads either QR codes or linear barcodes, using CameraX for
 * frames and ML Kit for decoding, from live video or from an image picked in another screen.
 * bindCamera attaches a preview and an ImageAnalysis whose analyzer runs on one background thread.
 * That analyzer throttles frames, maps the on-screen scan frame into camera-image pixels, runs the
 * scanner chosen by scanType and accepts the first code whose box lies wholly inside the frame.
 * handleResult turns that code into an Intent for the result screen and finishes, and canScan
 * limits this to a single hand-off. Mode buttons change scanType and rebind the camera, and the
 * album button's result is scanned in onActivityResult.
 */
package com.bx.scan.bugoo.template.scan

import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.widget.ScanFrameView
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import app.core.ui.main.agreement.checkPermission
import app.core.ui.main.agreement.checkPermisssion as requestPermission
import app.core.ui.main.agreement.runSafely
import app.core.ui.main.agreement.storagePermissions
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the camera use cases and both ML Kit clients for its whole lifetime; scanType decides
 * which client every frame or picked image goes to.
 */
class ScanCodeActivity : BaseActivity() {

    /**
     * bindCamera reads this, so it has to run after the listener in initCameraProvider has
     * assigned it.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Written and read only inside analyze, which always runs on the single analysis thread.
     */
    private var lastScanTime = 0L
    private val scanInterval = 200L    // 识别频率,单位毫秒
    /**
     * Null until bindCamera succeeds; while null, toggleFlash skips enableTorch through the safe
     * call but still flips torchOn and the icon.
     */
    private var camera: Camera? = null       // 保存相机实例
    private var torchOn = false          // 闪光灯状态
    /**
     * One thread means analyze calls never overlap, so the throttle state needs no locking; it is
     * shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Limited to QR, so linear codes in view are not reported in QR mode.
     */
    private val qrScanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    )
    /**
     * Nine linear formats and no QR, used only when scanType is typeBarcode.
     */
    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_CODE_128,
                Barcode.FORMAT_CODE_39,
                Barcode.FORMAT_CODE_93,
                Barcode.FORMAT_CODABAR,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_ITF,
                Barcode.FORMAT_UPC_A,
                Barcode.FORMAT_UPC_E
            )
            .build()
    )

    // 识别类型0全部，1二维码，2 条形码
    private val typeQr = 1
    /**
     * scanType holds one of these; any other value falls through to qrScanner in both live and
     * picked-image scanning.
     */
    private val typeBarcode = 2

    /**
     * A new analyzer is built on every bindCamera call, and it reads scanType and canScan at frame
     * time rather than capturing them.
     */
    private fun createAnalyzer(): ImageAnalysis.Analyzer = object : ImageAnalysis.Analyzer {
        @ExperimentalGetImage
        override fun analyze(imageProxy: ImageProxy) {
            // Every exit below closes imageProxy exactly once, because ImageAnalysis delivers no
            // further frame until the current one is closed.
            val currentTimeMillis = System.currentTimeMillis()
            // With the 200 ms interval, a frame at 1000 is processed, one at 1150 is dropped (gap
            // 150) and one at 1210 is processed; lastScanTime advances before the canScan check,
            // so frames dropped for canScan still restart the window.
            if (currentTimeMillis - lastScanTime < scanInterval) {
                imageProxy.close()
                return
            }
            lastScanTime = currentTimeMillis

            // ✅ 防止重复识别
            if (!canScan) {
                imageProxy.close()
                return
            }

            // The proxy can carry no image, in which case the frame is just closed.
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                try {
                    // 取出获取到的相机的预览视图
                    val previewView = findViewById<PreviewView>(R.id.previewView)
                    // 取出检测框的尺寸
                    val frameRect = findViewById<ScanFrameView>(R.id.scanFrameView).frameRect
                    val cameraW = mediaImage.width.toFloat()
                    val cameraH = mediaImage.height.toFloat()
                    val previewW = previewView.width.toFloat()
                    val previewH = previewView.height.toFloat()
                    // 根据系统返回的角度来计算相应的偏移
                    val rotation = imageProxy.imageInfo.rotationDegrees
                    // Scales each frame edge from preview pixels into raw image pixels, swapping
                    // axes for 90 and 270. For 90 with a 1080x1920 preview and a 1280x720 image, a
                    // frame top of 480 gives left 480/1920*1280 = 320, and a frame right of 810
                    // gives top (1080-810)/1080*720 = 180.
                    val mapped = when (rotation) {
                        90 -> RectF(
                            frameRect.top / previewH * cameraW,
                            (previewW - frameRect.right) / previewW * cameraH,
                            frameRect.bottom / previewH * cameraW,
                            (previewW - frameRect.left) / previewW * cameraH
                        )

                        270 -> RectF(
                            (previewH - frameRect.bottom) / previewH * cameraW,
                            frameRect.left / previewW * cameraH,
                            (previewH - frameRect.top) / previewH * cameraW,
                            frameRect.right / previewW * cameraH
                        )

                        // 180 mirrors both axes without swapping; any rotation other than 90, 180
                        // or 270 scales straight across, so a left edge of 270 on a 1080-wide
                        // preview and a 720-wide image becomes 180.
                        180 -> RectF(
                            (previewW - frameRect.right) / previewW * cameraW,
                            (previewH - frameRect.bottom) / previewH * cameraH,
                            (previewW - frameRect.left) / previewW * cameraW,
                            (previewH - frameRect.top) / previewH * cameraH
                        )

                        else -> RectF(
                            frameRect.left / previewW * cameraW,
                            frameRect.top / previewH * cameraH,
                            frameRect.right / previewW * cameraW,
                            frameRect.bottom / previewH * cameraH
                        )
                    }
                    // 调用扫码检测
                    val inputImage = InputImage.fromMediaImage(mediaImage, rotation)
                    // Chosen per frame, so a mode switch applies from the next processed frame.
                    val scanner = when (scanType) {
                        typeBarcode -> barcodeScanner
                        else -> qrScanner
                    }
                    // 开启扫描
                    scanner.process(inputImage)
                        // 判断扫码结果是否在检测框中，只取第一个
                        .addOnSuccessListener { barcodes ->
                            for (barcode in barcodes) {
                                // A code with no bounding box cannot be located, so it is skipped
                                // rather than accepted.
                                val boundingBox = barcode.boundingBox ?: continue
                                // The first code fitting entirely inside the frame wins and later
                                // ones are ignored; codes only partly inside are passed over. Task
                                // listeners added without an executor run on the main thread, so
                                // handleResult runs there.
                                if (isInsideFrame(boundingBox, mapped.toRect(), rotation, cameraW.toInt(), cameraH.toInt())) {
                                    handleResult(barcode)
                                    break
                                }
                            }
                        }
                        // 识别失败日志
                        .addOnFailureListener { e ->
                            Log.e("SCAN_ACTION", "Barcode scan failed: ${e.message}")
                        }
                        // 释放资源
                        .addOnCompleteListener { imageProxy.close() }
                } catch (e: Exception) {
                    // Reached when the mapping or process throws before the complete listener is
                    // attached, so the frame has to be closed here.
                    Log.e("SCAN_ACTION", "Error processing image: ${e.message}")
                    e.printStackTrace()
                    imageProxy.close()
                }
            } else {
                imageProxy.close()
            }
        }

        /**
         * 检查扫描二维码返回的坐标是否在扫描框内
         */
        private fun isInsideFrame(box: Rect, frame: Rect, rotation: Int, cameraW: Int, cameraH: Int): Boolean {
            // The bounding box comes back in the rotated space given to InputImage, so its corners
            // are swapped and flipped back into raw image axes (cameraW x cameraH) to compare with
            // the mapped frame. Each case here must mirror the matching case in analyze.
            val corners = when (rotation) {
                // For 90, each rotated point (x, y) becomes (y, cameraH - x); with a 720-high
                // image, a box top of 100 and right of 500 give the corner (100, 220).
                90 -> listOf(
                    Point(box.top, cameraH - box.right),
                    Point(box.bottom, cameraH - box.right),
                    Point(box.bottom, cameraH - box.left),
                    Point(box.top, cameraH - box.left)
                )

                // For 180, both axes are flipped against cameraW and cameraH and none are swapped.
                180 -> listOf(
                    Point(cameraW - box.right, cameraH - box.bottom),
                    Point(cameraW - box.left, cameraH - box.bottom),
                    Point(cameraW - box.left, cameraH - box.top),
                    Point(cameraW - box.right, cameraH - box.top)
                )

                // For 270, each rotated point (x, y) becomes (cameraW - y, x).
                270 -> listOf(
                    Point(cameraW - box.bottom, box.left),
                    Point(cameraW - box.top, box.left),
                    Point(cameraW - box.top, box.right),
                    Point(cameraW - box.bottom, box.right)
                )

                else -> listOf(
                    Point(box.left, box.top),
                    Point(box.right, box.top),
                    Point(box.right, box.bottom),
                    Point(box.left, box.bottom)
                )
            }

            // Bounds are inclusive and all four corners must pass, so a box touching an edge
            // counts as inside while one corner outside rejects it.
            return corners.all {
                it.x >= frame.left && it.x <= frame.right &&
                        it.y >= frame.top && it.y <= frame.bottom
            }
        }
    }

    /**
     * 计算需要传给相机的宽高比,只需要4:3或者16:9
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Long side over short side, so orientation does not matter. For 1080x2400 the ratio is
        // 2.222, 0.889 from 4:3 and 0.444 from 16:9, giving 16:9; 1200x1600 gives 1.333 and 4:3.
        // Ties go to 4:3 because of the <=.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * 初始化相机视频流获取
     */
    private fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener fires once the future is complete, so get does not block, and the main
        // executor keeps bindCamera's view access on the main thread.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code
    }

    // 标记是否允许扫码
    private var canScan = true

    /**
     * Stays typeQr until initView reads the intent extra.
     */
    private var scanType = typeQr
    /**
     * A scanTitle extra hides the type switcher, leaving the caller's scanType fixed; without it
     * the QR button is preselected.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setupTitle(this, findViewById(R.id.ly_title))
        StatusBarUtil.setLightStatusBar(this, true)
        intent?.apply {
            val scanTitle = getStringExtra("scanTitle")
            if (!scanTitle.isNullOrEmpty()) {
                findViewById<TitleView>(R.id.ly_title).setTitle(scanTitle)
                findViewById<RelativeLayout>(R.id.ly_type).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btnQrCode).isSelected = true
            }
            // A missing extra yields typeQr.
            scanType = getIntExtra("scanType", typeQr)
            findViewById<TextView>(R.id.btnBarcode).isSelected = scanType == typeBarcode
        }
        setupClickListeners()
        // The camera is started only after the click listeners are in place.
        initCameraProvider()
    }

    override fun initData() {}

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.btnQrCode).setOnClickListener {
            // The mode change runs inside checkPermission's callback; refreshScanMode then
            // re-enables scanning and rebinds.
            checkPermission(this){
                scanType = typeQr
                refreshScanMode()
            }
        }

        findViewById<TextView>(R.id.btnBarcode).setOnClickListener {
            checkPermission(this){
                scanType = typeBarcode
                refreshScanMode()
            }
        }

        findViewById<ImageView>(R.id.btnFlash).setOnClickListener {
            checkPermission(this) { toggleFlash() }
        }
        ClickBinder.bind(findViewById<ImageView>(R.id.btnAlbum), object : ClickBinder.Callback {
            override fun onClick() {
                // Storage permissions are requested first under code 2, then checkPermission runs,
                // and only then is ImageTypeScanActivity started under 1000, the code
                // onActivityResult matches.
                this@ScanCodeActivity.requestPermission(
                    permissions = storagePermissions(),
                    requestCode = 2,
                    onGranted = {
                        checkPermission(this@ScanCodeActivity) {
                            Intent(this@ScanCodeActivity, ImageTypeScanActivity::class.java).also {
                                startActivityForResult(it, 1000)
                            }
                        }
                    }
                )
            }
        })
    }

    /**
     * 切换闪光灯
     *
     */
    private fun toggleFlash() {
        try {
            torchOn = !torchOn
            camera?.cameraControl?.enableTorch(torchOn)
            // scan_flash is shown while torchOn is true, scan_flash_a otherwise.
            findViewById<ImageView>(R.id.btnFlash)
                .setImageResource(if (torchOn) R.mipmap.scan_flash else R.mipmap.scan_flash_a)
        } catch (e: Exception) {
            Log.e("SCAN_ACTION", "Failed to toggle flash: ${e.message}")
            Toast.makeText(this, "闪光灯控制失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets canScan so a new result can be accepted, rebinds with fresh use cases, and syncs
     * which button is selected.
     */
    private fun refreshScanMode() {
        canScan = true
        bindCamera()
        findViewById<TextView>(R.id.btnQrCode).isSelected = scanType == typeQr
        findViewById<TextView>(R.id.btnBarcode).isSelected = scanType == typeBarcode
    }
    /**
     * 绑定相机
     *
     */
    private fun bindCamera() {
        // 计算屏幕宽高比
        val metrics = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // From API 30 the window bounds give the size; older versions use the real display
            // metrics.
            val windowMetrics = windowManager.currentWindowMetrics
            DisplayMetrics().apply {
                widthPixels = windowMetrics.bounds.width()
                heightPixels = windowMetrics.bounds.height()
            }
        } else {
            DisplayMetrics().also { windowManager.defaultDisplay.getRealMetrics(it) }
        }
        // Preview and analysis share this ratio and the rotation below, so analysis frames cover
        // the same field the preview shows, which the frame mapping in analyze depends on.
        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)

        // 设置预览旋转角度
        val rotation = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // display can be null here, then ROTATION_0 is used.
            display?.rotation ?: android.view.Surface.ROTATION_0
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.rotation
        }

        // 预览
        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // 视频流获取对象
        val analysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // 绑定扫码处理到获取对象中
        analysis.setAnalyzer(analysisExecutor, createAnalyzer())
        // Kept in a field; nothing else in this class reads it.
        imageAnalysis = analysis // 存起来

        // unbindAll first releases the previous call's use cases, so each mode switch replaces the
        // preview and analysis instead of adding more.
        try {
            // 1. 解绑
            cameraProvider.unbindAll()

            // 2. 选择后置摄像头
            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build()

            // 3. 绑定到生命周期
            val boundCamera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                analysis
            )

            // 4. 关闭闪光灯
            boundCamera.cameraControl.enableTorch(false)

            // 重置相机对焦到中心
            val previewView = findViewById<PreviewView>(R.id.previewView)
            // The factory spans the preview size, so the point at half width and half height is
            // the preview centre; only autofocus is requested, and it cancels after 3 seconds.
            val factory = SurfaceOrientedMeteringPointFactory(
                previewView.width.toFloat(),
                previewView.height.toFloat()
            )
            val centerPoint = factory.createPoint(
                previewView.width / 2f,
                previewView.height / 2f
            )
            val focusAction = FocusMeteringAction.Builder(centerPoint)
                .addPoint(centerPoint, FocusMeteringAction.FLAG_AF)
                .setAutoCancelDuration(3, TimeUnit.SECONDS)
                .build()

            boundCamera.cameraControl.startFocusAndMetering(focusAction)
            // Stored only after binding and focusing succeed; on an exception camera keeps its
            // previous value.
            camera = boundCamera

            // 绑定预览
            preview.setSurfaceProvider(previewView.surfaceProvider)

        } catch (e: Exception) {
            Log.e("SCAN_ACTION", "Use case binding failed", e)
        }
    }

    /**
     * Live frames and picked images both arrive here, and canScan lets only the first call
     * through; refreshScanMode is what sets it back to true.
     */
    private fun handleResult(barcode: Barcode) {
        if (!canScan) return
        canScan = false

        runSafely {
            // URL codes send their url, WiFi codes send ssid, password and a type label, and all
            // others send rawValue plus isBar from the barcode button's selection.
            val intent = when (barcode.valueType) {
                Barcode.TYPE_URL -> {
                    barcode.url?.url?.let {
                        Intent(this, ScanCodeResultActivity::class.java)
                            .putExtra("scan_type", "url")
                            .putExtra("scan_content", it)
                    }
                }

                Barcode.TYPE_WIFI -> {
                    // Missing WiFi fields become empty strings instead of null extras.
                    val ssid = barcode.wifi?.ssid.orEmpty()
                    val password = barcode.wifi?.password.orEmpty()
                    val type = wifiTypeName(barcode.wifi?.encryptionType ?: 0)

                    Intent(this, ScanCodeResultActivity::class.java)
                        .putExtra("scan_type", "wifi")
                        .putExtra("ssid", ssid)
                        .putExtra("password", password)
                        .putExtra("type", type)
                }

                else -> {
                    barcode.rawValue?.let { barcodeValue ->
                        Intent(this, ScanCodeResultActivity::class.java)
                            .putExtra("scan_type", "txt")
                            .putExtra("scan_content", barcodeValue)
                            .putExtra("isBar", findViewById<TextView>(R.id.btnBarcode).isSelected)
                    }
                }
            }

            // The result screen opens and this one finishes only when an Intent was built.
            intent?.let {
                startActivity(it)
                finish() // 关闭当前界面
            }
        }
    }

    /**
     * Turns the ML Kit encryption constant into the label sent as "type"; unknown values become
     * "NONE".
     */
    private fun wifiTypeName(type: Int) = when (type) {
        Barcode.WiFi.TYPE_WPA -> "WPA加密"
        Barcode.WiFi.TYPE_WEP -> "WEP加密"
        Barcode.WiFi.TYPE_OPEN -> "开放"
        else -> "NONE"
    }


    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets an already queued analysis task finish but accepts no new ones.
        analysisExecutor.shutdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 matches the album launch; other codes or a cancelled result are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                // 解析图片并扫描二维码
                try {
                    // Decoding the file happens on IO, and scanning and any Toast switch back to
                    // Main.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            // 在IO线程中读取图片文件
                            val image =
                                InputImage.fromFilePath(this@ScanCodeActivity, uri) // 直接加载静态图片
                            // 在主线程中处理结果
                            withContext(Dispatchers.Main) {
                                val scanner = when (scanType) {
                                    typeBarcode -> barcodeScanner
                                    else -> qrScanner
                                }
                                scanner.process(image)
                                    .addOnSuccessListener { barcodes ->
                                        val filtered = barcodes.filter { barcode ->
                                            when (scanType) {
                                                // The QR client already returns only QR; in barcode
                                                // mode this drops any QR result.
                                                typeQr -> barcode.format == Barcode.FORMAT_QR_CODE
                                                typeBarcode -> barcode.format != Barcode.FORMAT_QR_CODE
                                                else -> true
                                            }
                                        }

                                        // The whole image counts, so the first matching code goes
                                        // straight to handleResult without a frame check.
                                        if (filtered.isNotEmpty()) {
                                            handleResult(filtered[0])
                                        } else {
                                            val msg = when (scanType) {
                                                typeQr -> "未发现二维码"
                                                typeBarcode -> "未发现条形码"
                                                else -> "未发现可识别的码"
                                            }
                                            Toast.makeText(this@ScanCodeActivity, msg, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    .addOnFailureListener { it.printStackTrace() }
                            }
                        } catch (e: Exception) {
                            // Catches failures from fromFilePath, such as a uri that cannot be
                            // read, and reports them on Main.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    this@ScanCodeActivity,
                                    "图片处理失败: ${e.message}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Covers only starting the coroutine; errors inside it are handled by the
                    // inner catch.
                    Toast.makeText(this, "图片获取失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * toInt truncates toward zero, so an edge at 180.9 becomes 180.
     */
    fun RectF.toRect() = Rect(
        left.toInt(),
        top.toInt(),
        right.toInt(),
        bottom.toInt()
    )
}
