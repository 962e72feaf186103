/*
 * Runs a full-screen back-camera magnifier. initView sets up the window, a single-thread executor
 * and a display listener, then bindCamera waits for the camera provider and binds preview, capture
 * and analysis use cases to this activity's lifecycle. Two vertical seek bars control the bound
 * Camera: zoom ratio is progress divided by 10, and exposure compensation is progress minus
 * exposureBaseIndex. onPause unbinds and sets wasPaused so that onResume binds again, and a rebind
 * re-applies the current bar positions instead of recomputing their limits. The shutter button
 * requests permissions, then writes a timestamped file under rootPath, broadcasts a media scan and
 * closes the activity.
 */
package com.bx.scan.bugoo.template.scan

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.widget.VerticalSeekBar
import com.bx.scan.bugoo.ui.base.BaseActivity
import app.core.ui.main.agreement.initWindow
import app.core.ui.main.agreement.requestPermissions
import app.core.ui.main.agreement.requiredPermissions
import media.scan.MediaFileUtils
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The camera objects stay null until the listener in bindCamera runs on the main executor, so any
 * use of camera, preview or imageCapture outside that listener must handle null.
 */
class MagnifierCameraActivity : BaseActivity() {
    // An instance for display manager to get display change callbacks
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
    // Directory where captured photos are saved
    private val rootPath by lazy {
        // rootPath is resolved on first use, inside takePhoto, as a folder named after the
        // app_name string resource under the media root directory.
        val rootDir = MediaFileUtils.getRootDir()
        val appName = resources.getString(R.string.app_name)
        "${rootDir.path}/$appName"
    }
    /**
     * Set from the preview view's display in a post from initView, and 0 until that runs.
     */
    private var displayId: Int = 0
    private var camera: Camera? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    private var photoUri : Uri? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set only when onPause actually unbinds a provider, so the first onResume after creation
     * skips a second bind that initView has already started.
     */
    private var wasPaused = false
    /**
     * True until the first successful bindToLifecycle, and selects between computing seek bar
     * limits and re-applying the bars' existing progress.
     */
    private var isInitialBind = true
    /**
     * Subtracted from the light bar's progress both on rebind and in its listener to get the
     * exposure compensation index.
     */
    private var exposureBaseIndex = 0
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Keeps the capture rotation in line with the preview view's current display rotation, so
        // saved photos follow the screen orientation after the device turns.
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.camera_view)?.let{ view ->
                if (displayId == displayId) {
                    imageCapture?.targetRotation = view.display.rotation
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // cameraExecutor is assigned in initView; shutdown stops it from accepting further
        // analyzer or capture-callback work.
        cameraExecutor.shutdown()
        // Unregister the display listener
        displayManager.unregisterDisplayListener(displayListener)
    }


    override fun onPause() {
        super.onPause()
        // The camera is released only when a provider exists, and the flag tells onResume to bind
        // again.
        cameraProvider?.let {
            wasPaused = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            bindCamera()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun bindCamera() {
        // The provider future completes asynchronously, and all binding happens in its listener,
        // which runs on the main executor so it can touch views.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(
            Runnable {
                // Used to bind the lifecycle of cameras to the lifecycle owner
                try {
                    // Stored in the field so onPause can unbind it later; if this fails, a short
                    // toast is shown and nothing is bound.
                    cameraProvider  = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@Runnable
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@Runnable
                }

                // Falls back to rotation 0 when the preview view is not yet attached to a display.
                val rotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: 0

                // CameraProvider
                val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // Preview
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()


                // Uses maximize-quality mode with the flash off; 1080x1920 is a target size, and
                // the camera picks the closest size it supports.
                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

               val imageAnalyzer = ImageAnalysis.Builder()
                     .setTargetResolution(Size(1080, 1920))
                     .setTargetRotation(rotation)
                     .build()
                imageAnalyzer.setAnalyzer(cameraExecutor) {imageProxy ->
                    //获取传感器已经旋转的角度
                    imageProxy.imageInfo.rotationDegrees
                }

                // Must unbind the use-cases before rebinding them
                cameraProvider.unbindAll()

                // bindToLifecycle ties the use cases to this activity so the camera opens and
                // closes with it; any failure here is only logged, and camera keeps its previous
                // value.
                try {
                    // A variable number of use-cases can be passed here -
                    // camera provides access to CameraControl & CameraInfo
                    camera = cameraProvider.bindToLifecycle(
                            this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalyzer
                    )

                    // Initialize seekbar limits once after the first successful bind
                    if (isInitialBind) {
                        isInitialBind = false

                        // Zoom progress is the ratio times 10, truncated: a maximum ratio of 8.5
                        // becomes 8 and a bar maximum of 80, so progress 25 means a 2.5x zoom.
                        camera?.cameraInfo?.zoomState?.value?.maxZoomRatio?.let { maxZoom ->
                            val maxProgress = maxZoom.toInt() * 10

                            findViewById<VerticalSeekBar>(R.id.seekbar_scale).max = maxProgress
                        }

                        camera?.cameraInfo?.exposureState?.let { exposureState ->
                            if (exposureState.isExposureCompensationSupported) {
                                val range = exposureState.exposureCompensationRange
                                exposureBaseIndex = range.upper // progress value that maps to exposure index 0
                                // For a range of -12..12 the bar spans 0..24 with base 12;
                                // progress 12 gives index 0 and progress 24 gives index 12.
                                findViewById<VerticalSeekBar>(R.id.seekbar_light).max = range.upper + (-range.lower)
                                findViewById<VerticalSeekBar>(R.id.seekbar_light).progress = exposureBaseIndex
                            }
                        }
                    } else {
                        // If rebound (e.g., app minimize/resume), preserve current progress levels
                        camera?.let {
                            // Re-applies the bars' current progress to the newly bound camera with
                            // the same formulas the listeners use, so zoom and exposure match the
                            // visible bar positions.
                            it.cameraControl.setZoomRatio(findViewById<VerticalSeekBar>(R.id.seekbar_scale).progress.toFloat() / 10)
                        }

                       camera?.let {
                           it.cameraControl.setExposureCompensationIndex(findViewById<VerticalSeekBar>(R.id.seekbar_light).progress - exposureBaseIndex)
                       }
                    }

                    // Connect the preview use case to the previewView
                    preview?.setSurfaceProvider(
                            findViewById<PreviewView>(R.id.camera_view).getSurfaceProvider())
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(this))
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this, findViewById<ImageView>(R.id.iv_back))
        StatusBarUtil.setLightMode(this, false)
        this.initWindow {  }

        // Must exist before bindCamera, because the analyzer and takePhoto's saved-image callback
        // both run on it.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // A null handler delivers display callbacks on the calling thread's looper, which here is
        // the main thread.
        displayManager.registerDisplayListener(displayListener, null)

        // Remember the display id of the preview view
        findViewById<PreviewView>(R.id.camera_view).post {
            // Posted because the view has no display until it is attached.
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        // First bind; any later bind comes from onResume after onPause has unbound.
        bindCamera()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        ClickBinder.bind(findViewById<ImageView>(R.id.take_photo_button), object : ClickBinder.Callback {
            override fun onClick() {
                // takePhoto is passed as the callback of requestPermissions with request code 1
                // and is not called directly from the click.
                requestPermissions(requiredPermissions(),1) {
                   takePhoto()
                }
            }
        })

        findViewById<VerticalSeekBar>(R.id.seekbar_light).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            @SuppressLint("UnsafeOptInUsageError")
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                camera?.let {
                    // Reads the bar's own progress rather than the parameter and turns it into an
                    // index relative to exposureBaseIndex.
                    it.cameraControl.setExposureCompensationIndex(findViewById<VerticalSeekBar>(R.id.seekbar_light).progress - exposureBaseIndex)
                }
            }
            override fun onStartTrackingTouch(p0: SeekBar?) {
            }
            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        findViewById<VerticalSeekBar>(R.id.seekbar_scale).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                camera?.let {
                    // Divides progress by 10, so progress 15 requests a 1.5x zoom.
                    it.cameraControl.setZoomRatio(findViewById<VerticalSeekBar>(R.id.seekbar_scale).progress.toFloat() / 10)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

    }

    /**
     * Throws if called before the first bind has created imageCapture.
     */
    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata()
        // Keeps the saved image unmirrored, which matches the back camera chosen in bindCamera.
        metadata.isReversedHorizontal = false
        //创建应用目录
        if(!File(rootPath).exists()) File(rootPath).mkdirs()

        // Create timestamped output file to hold the image
        val photoFile = File(
                rootPath,
                    System.currentTimeMillis().toString() + ".png"
            )

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
                outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                    // Failures are only logged, and the activity stays open so another capture can
                    // be tried.
                    override fun onError(exc: ImageCaptureException) {
                        Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                        exc.printStackTrace()
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // Prefers the URI that CameraX reports and falls back to a file URI for
                        // photoFile; the broadcast turns it back into a path through
                        // MediaFileUtils so the gallery picks up the new file.
                        photoUri = output.savedUri ?: Uri.fromFile(photoFile)
                        // 广播通知系统更新图片库，使图片立即在文件管理中可见
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + MediaFileUtils.getFilePath(this@MagnifierCameraActivity,photoUri))))
                        // This callback runs on cameraExecutor, so finishing the activity and
                        // showing the toast are moved to the UI thread.
                        runOnUiThread {
                            finish()
                            ToastUtil.show("已保存到相册")
                        }
                    }
                })
    }
}
