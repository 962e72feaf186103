package com.bx.scan.bugoo.template.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class MirrorActivity : BaseActivity() {
    private var wasPaused = false

    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var displayId: Int = 0
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mirror
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
        cameraProvider?.unbindAll()
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            wasPaused = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.applyStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setLightStatusBar(this, false)
        setupCamera()
    }

    override fun initListener() {
        ClickBinder.bindClickListener(findViewById<ImageView>(R.id.im_back), object : ClickBinder.OnClickCallback {
            override fun onClicked() {
                finish()
            }
        })
        ClickBinder.bindClickListener(findViewById<ImageView>(R.id.im_change), object : ClickBinder.OnClickCallback {
            override fun onClicked() {
                switchCamera()
            }
        })
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                try {
                    // 获取相机开放者
                    cameraProvider = cameraProviderFuture.get()
                } catch (error: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (error: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                // 获取显示的旋转角
                val rotation = if (findViewById<PreviewView>(R.id.pv_mirror).display == null) Surface.ROTATION_0 else findViewById<PreviewView>(R.id.pv_mirror).display.rotation

                // 相机选择和相机绑定
                val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(
                        1080,
                        1920
                    ))
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(
                        1080,
                        1920
                    ))
                    .build()

                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(
                        1080,
                        1920
                    ))
                    .setTargetRotation(rotation)
                    .build()
                    .also {
                        it.setAnalyzer(cameraExecutor, RotationAnalyzer)
                        it.setAnalyzer(cameraExecutor, RotationAnalyzerAlt)
                    }

                cameraProvider.unbindAll()
                try {
                    cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalyzer)
                    // 附上surface
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.pv_mirror).surfaceProvider)

                } catch (error: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", error)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    fun setupCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        findViewById<PreviewView>(R.id.pv_mirror).post {
            displayId = findViewById<PreviewView>(R.id.pv_mirror).display.displayId
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    fun switchCamera() {
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }
}
