/*
 * Shows a picture passed in by Uri, then compresses it, sends it with the requested type to a
 * remote visual service, and plays the returned video in a loop. initView reads the intent and
 * starts compressImage right away. On compression success the encoded bytes go to VisualApiClient,
 * whose result reaches showVideo, which writes the video file into imageFile. The save button and
 * the all-files-access result both end in saveImage, which depends on imageFile having been set by
 * that chain.
 */
package com.bx.scan.bugoo.template.document

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import app.ui.dialog.ConfirmDialog
import app.cache.CenteredDialog
import app.cache.VisualApiClient
import app.cache.VisualApiCallback
import app.cache.MediaFileUtils
import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtils
import app.util.ToastUtil
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class HzpActivity : BaseActivity() {

    /**
     * Holds the decoded video file written by showVideo; it stays null until the service succeeds,
     * and saveImage and onRestart check for that.
     */
    private var imageFile: File? = null
    private var imageUri: String? = null
    /**
     * Type sent to VisualApiClient; it defaults to 1 when the intent carries no "type" extra.
     */
    private var type = 1
    /**
     * Created lazily and reused so repeated calls show the same dialog instead of stacking new
     * ones.
     */
    private var loadingDialog: CenteredDialog? = null

    // layout resource id
    override fun getLayoutId(): Int = R.layout.activity_hzp

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the default requestCode of checkAllFilesAccess, so this handles the return
        // from the all-files settings screen; it calls saveImage directly rather than the
        // onGranted callback.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtil.show("无法使用文件权限")
            } else {
                saveImage()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.apply {
            initTitleBar(this@HzpActivity, findViewById<RelativeLayout>(R.id.rl_picture_hzp_all))
            setStatusBar(this@HzpActivity, true)
        }
        intent?.let {
            type = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }
        // Compression starts before the preview is loaded; the picture shows while the loading
        // dialog covers the remote work.
        compressImage()
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))

        ClickBinder.bindClick(findViewById<RoundTextView>(R.id.tv_picture_hzp_save), object : ClickBinder.OnClickListener {
            override fun onClick() {
                AgreementGates.withStoragePermission(this@HzpActivity) {
                    // From Android R onward, saving also needs all-files access on top of the
                    // storage gate; older versions save as soon as the gate passes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        checkAllFilesAccess {
                            saveImage()
                        }
                    } else {
                        saveImage()
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        // Nothing has been played yet, so there is no file to resume.
        if (imageFile == null) {
            return
        }
        // Playback is paused in onPause, so the path is set again and restarted when the user
        // comes back.
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).start()
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setOnCompletionListener {
            // The first completion restarts playback and turns on looping, so later repeats are
            // handled by the player itself.
            if (!it.isLooping){
                it.start()
                it.isLooping = true
            }
        }
    }

    private fun showVideo(uri: String?) {
        // The service result is treated as base64 video data; it is decoded and written to a file
        // that becomes the savable result.
        imageFile = MediaFileUtils.writeVideo(MediaFileUtils.decodeBase64(uri))
        // The still picture is hidden so the video view takes its place.
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<VideoView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).start()
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setOnCompletionListener {
            if (!it.isLooping){
                it.start()
                it.isLooping = true
            }
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CenteredDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    private fun compressImage() {
        showLoadingDialog()
        val client = Luban.compress(
            this,
            MediaFileUtils.resolvePath(imageUri)
        )
        // Custom gear is used instead of the library's default compression level.
        client.putGear(Luban.CUSTOM_GEAR)
        client.launch(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onError(throwable: Throwable?) {
                runOnUiThread {
                    onCompressFinished(false)
                }
            }

            // This imageFile parameter is the compressed picture and shadows the field; the field
            // is only set later in showVideo.
            override fun onSuccess(imageFile: File?) {
                // The compressed bytes are read back, encoded and sent with the type; the
                // remaining arguments are fixed empty or -1 values.
                VisualApiClient().init(
                    type, MediaFileUtils.encode(
                        MediaFileUtils.readBytes(imageFile?.absolutePath)
                    ), "", "", -1, "", object : VisualApiCallback {
                        override fun onSuccess(uri: String?) {
                            runOnUiThread {
                                // The loading dialog is closed before the video is shown, on the
                                // UI thread because the callback may arrive elsewhere.
                                onCompressFinished(true)
                                showVideo(uri)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                onCompressFinished(false)
                            }
                        }
                    }
                )
            }
        })
    }

    private fun onCompressFinished(success: Boolean) {
        // Compression or service failure adds a confirm dialog; success only closes the loading
        // dialog.
        if (!success) { // 仅失败时执行
            ConfirmDialog(this).show()
        }

        // 统一关闭弹窗（成功/失败都执行）
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }


    private fun saveImage() {
        // A null imageFile means no video came back, so the user is asked to generate it again.
        imageFile?.let { imageFile ->
            val saveSuccess = MediaFileUtils.saveToGallery(this, imageFile.absolutePath)
            if (saveSuccess) {
                ToastUtil.show("保存完成")
                // The screen closes only after a successful gallery save; on failure it stays open
                // so the user can retry.
                finish()
            } else {
                ToastUtil.show("保存失败")
            }
        } ?: run {
            ToastUtil.show("图像合成失败，请重新合成")
        }
    }

    fun checkAllFilesAccess(requestCode: Int = 1001, onGranted: (() -> Unit)? = null) {
        // Below Android R, or once access is granted, onGranted runs at once; otherwise the user
        // goes to settings and the result returns through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
                .show()
        } else {
            onGranted?.invoke()
        }
    }
}
