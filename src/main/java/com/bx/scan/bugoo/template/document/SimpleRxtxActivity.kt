/*
 * Shows a picture whose location arrives in the launching intent and lets the user switch among
 * eight styles: index 0 is the original picture and indexes 1 to 7 are converted versions. Tapping
 * a style tile passes through an AgreementGates check, stores the index in currentStyle and calls
 * refreshPreview, which either reuses that style's cached bitmap or starts convertImage.
 * convertImage compresses the picture, sends it to VisualApiClient and hands the returned data to
 * setPreview, which decodes it, caches it and displays it. Saving goes through a storage gate and,
 * on Android R and later, an all-files access check, then saveByType writes the picture for the
 * current style and opens the exit dialog. currentStyle is the shared state that decides which
 * cache field refreshPreview reads, setPreview fills and saveByType saves.
 */
package com.bx.scan.bugoo.template.document

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import app.cache.MediaFileUtils
import app.ui.dialog.ConfirmDialog
import app.cache.CenteredDialog
import app.cache.VisualApiClient
import app.cache.VisualApiCallback
import app.cache.SaveResultDialog
import app.util.SpUtils
import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder
import app.util.ToastUtil
import java.io.File

class SimpleRxtxActivity : BaseActivity() {


    private var loadingDialog: CenteredDialog? = null
    /**
     * Location of the source picture, taken from the "imageUri" extra. Glide loads it for display,
     * the conversion resolves it to a file path, and a style 0 save reads its bytes.
     */
    private var imageUri: String? = null
    /**
     * This field and the six other style bitmaps below cache one converted result per style. A
     * null value means that style has no result yet, so refreshPreview starts a conversion for it.
     */
    private var pixarBitmap: Bitmap? = null
    private var ukiyoeBitmap: Bitmap? = null
    private var exitDialog: SaveResultDialog? = null
    private var demonBitmap: Bitmap? = null
    private var angelBitmap: Bitmap? = null
    /**
     * Selected style index, 0 to 7. Every when branch in this class and every selector view is
     * keyed by this value, so a new style needs a case in each of them.
     */
    private var currentStyle: Int = 0
    private var bopuBitmap: Bitmap? = null
    private var cartoon3dBitmap: Bitmap? = null
    /**
     * Read from the "type" extra, defaulting to 1, and passed unchanged as the first argument of
     * VisualApiClient.init.
     */
    private var entryType: Int = 1
    private var amCartoonBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_simple_rxtx
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ClickBinder.setup(this, findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all))
        ClickBinder.setMode(this, true)

        // The extras are read before the Glide calls below because those calls load imageUri. If
        // the extra is missing, imageUri stays null.
        intent?.let {
            entryType = it.getIntExtra("type", 1)
            imageUri = it.getStringExtra("imageUri")
        }

        // The large preview and the original-picture thumbnail load the same source. Only the
        // thumbnail has a placeholder image.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        Glide.with(this).load(imageUri).placeholder(R.mipmap.glide_error_img).into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))

        // The screen opens on the original picture, so only selector 0 is made visible.
        currentStyle = 0
        refreshStyleViews()
        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_picture_bbfx_save), object : ClickBinder.Callback {
            override fun onClick() {
                // After the storage gate passes, Android R and later also need all-files access
                // before saving. Older versions save at once.
                AgreementGates.withStoragePermission(this@SimpleRxtxActivity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        checkStoragePermission(onGranted = { saveByType() })
                    } else {
                        saveByType()
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener {
            finish()
        }
        // The original tile never starts a conversion, because refreshPreview handles index 0 by
        // reloading imageUri.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_yuantu), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 0
                    refreshPreview()
                }
            }
        })
        // Style tiles 1 to 7 work the same way. Each one sets its index and calls refreshPreview,
        // so a second tap on a converted style reuses the cached bitmap instead of calling the API
        // again.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_prs), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 1
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_3dkt), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 2
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_tianshi), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 3
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_emo), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 4
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_mmf), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 5
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_bpf), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 6
                    refreshPreview()
                }
            }
        })
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_fsh), object : ClickBinder.Callback {
            override fun onClick() {
                AgreementGates.requestPermission(this@SimpleRxtxActivity) {
                    currentStyle = 7
                    refreshPreview()
                }
            }
        })
    }


    /**
     * Exactly one selector is visible for an index from 0 to 7. Any other value hides all eight.
     */
    private fun refreshStyleViews() {
        findViewById<View>(R.id.view_select_0).isVisible = currentStyle == 0
        findViewById<View>(R.id.view_select_1).isVisible = currentStyle == 1
        findViewById<View>(R.id.view_select_2).isVisible = currentStyle == 2
        findViewById<View>(R.id.view_select_3).isVisible = currentStyle == 3
        findViewById<View>(R.id.view_select_4).isVisible = currentStyle == 4
        findViewById<View>(R.id.view_select_5).isVisible = currentStyle == 5
        findViewById<View>(R.id.view_select_6).isVisible = currentStyle == 6
        findViewById<View>(R.id.view_select_7).isVisible = currentStyle == 7
    }



    /**
     * Conversion runs in two asynchronous steps: Luban compresses the picture, then submit
     * sends it with the style name. The preview changes only when both succeed. Every exit path
     * calls finishLoading, so the loading dialog opened here is always dismissed.
     */
    private fun convertImage() {
        showLoading()
        // Maps the style index to the name sent to the API, for example 3 becomes "angel". Index 0
        // and any unknown value get no name.
        val style = when (currentStyle) {
            1 -> "pixar"
            2 -> "3d_cartoon"
            3 -> "angel"
            4 -> "demon"
            5 -> "amcartoon"
            6 -> "bopu_cartoon"
            7 -> "ukiyoe_cartoon"
            else -> ""
        }
        // refreshPreview calls this method only for indexes 1 to 7, so this branch catches any
        // other value. finishLoading(false) also shows the failure dialog.
        if (style.isEmpty()) {
            finishLoading(false); return
        }

        // The picture is compressed from a resolved file path rather than from the URI string
        // itself.
        val path = MediaFileUtils.resolvePath(imageUri)
        val compressor = Luban.compress(
            this,
            path
        )
        compressor.putGear(Luban.CUSTOM_GEAR)
        compressor.launch(object : OnCompressListener {
            override fun onSuccess(file: File?) {
                // The compressed file is read and encoded, and the result goes to the API as the
                // second argument. The two empty strings and the -1 are passed unchanged.
                val encoded = MediaFileUtils.encode(MediaFileUtils.readBytes(file?.absolutePath))
                VisualApiClient().init(
                    entryType,
                    encoded,
                    "",
                    "",
                    -1,
                    style,
                    object : VisualApiCallback {
                        // Both API callbacks are posted to the UI thread because finishLoading and
                        // setPreview touch dialogs and views.
                        override fun onSuccess(path: String) {
                            runOnUiThread {
                                finishLoading(true)
                                // setPreview reads currentStyle when the result arrives, so the
                                // result is stored under whichever style is selected at that
                                // moment.
                                setPreview(path)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                finishLoading(false)
                            }
                        }
                    })
            }

            override fun onError(e: Throwable?) {
                runOnUiThread {
                    finishLoading(false)
                }
            }

            override fun onStart() {
            }
        })
    }

    /**
     * The path argument holds Base64 data. It is decoded to bytes, then to a bitmap, stored in the
     * current style's cache field and shown. For index 0 nothing changes.
     */
    private fun setPreview(path: String) {
        when (currentStyle) {
            1 -> {
                pixarBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(pixarBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            2 -> {
                cartoon3dBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(cartoon3dBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            3 -> {
                angelBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(angelBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            4 -> {
                demonBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(demonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            5 -> {
                amCartoonBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(amCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            6 -> {
                bopuBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(bopuBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            7 -> {
                ukiyoeBitmap= MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(path))
                Glide.with(this).load(ukiyoeBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }

    // 检查存储权限
    private fun checkStoragePermission(requestCode: Int = 1001, onGranted: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
                .show()
        } else {
            onGranted?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the default requestCode of checkStoragePermission. Access is checked again
        // instead of trusting resultCode, because the user can return from settings without
        // granting it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtil.show("无法使用文件权限")
            } else {
                saveByType()
            }
        }
    }


    /**
     * Index 0 saves the original picture decoded from imageUri. Unlike the other styles, it skips
     * the null check, the try/catch and the "templates" list. Indexes 1 to 7 go through saveBitmap
     * with their cached result.
     */
    private fun saveByType() {
        when (currentStyle) {
            0 -> {
                val file = MediaFileUtils.saveBitmap(MediaFileUtils.decodeBitmap(MediaFileUtils.readBytes(imageUri)), this)
                // Asks the media scanner to index the new file so it appears in the gallery.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)))
                showExitDialog()
            }
            1 -> {
                saveBitmap(pixarBitmap)
            }
            2 -> saveBitmap(cartoon3dBitmap)
            3 -> saveBitmap(angelBitmap)
            4 -> saveBitmap(demonBitmap)
            5 -> saveBitmap(amCartoonBitmap)
            6 -> saveBitmap(bopuBitmap)
            7 -> saveBitmap(ukiyoeBitmap)
        }
    }

    /**
     * 保存位图
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            // A null bitmap means the style was never converted or its conversion failed, so the
            // user is asked to try again.
            if (bitmap != null) {
                val savedPath = MediaFileUtils.saveBitmap(bitmap, this)
                //保存图片后发送广播通知更新数据库
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, savedPath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savedPath")
                    )
                )
                //保存到list集合里
                // The "templates" list keeps the newest saved path at index 0. An empty or missing
                // stored list is replaced by a new one holding just this path.
                var templates: MutableList<String> =
                    SpUtils.getInstance().getList<String>("templates")
                //保存到我的模板列表里
                if (templates != null && templates.size > 0) {
                    // If savedPath is null, the !! throws, and the catch below reports a save
                    // failure instead of opening the exit dialog.
                    templates.add(0, savedPath!!)
                } else {
                    templates = ArrayList()
                    templates.add(savedPath!!)
                }
                // The updated list is written back under the same key it was read from.
                SpUtils.getInstance().putList("templates", templates)
                showExitDialog()
            } else {
                ToastUtil.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            // Any exception from saving, scanning or the list storage ends here. A toast is shown
            // and the activity stays open.
            e.printStackTrace()
            ToastUtil.show("保存失败")
        }
    }

    /**
     * One CenteredDialog instance is created on first use and reused for later conversions.
     */
    private fun showLoading() {
        loadingDialog?.let {
            it.show()
        } ?: run {
            CenteredDialog(this).also {
                loadingDialog = it
                loadingDialog?.show()
            }
        }
    }

    /**
     * On failure, a new ConfirmDialog is shown each time. The loading dialog is dismissed only if
     * it is currently showing.
     */
    private fun finishLoading(success: Boolean) {
        if (!success) {
            ConfirmDialog(this).show()
        }
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }


    /**
     * The preview is cleared first. It then shows the cached bitmap or starts a conversion. For
     * example, the first tap on tile 3 finds angelBitmap null and calls convertImage, which fills
     * angelBitmap when it succeeds. A later tap on tile 3 loads that bitmap directly.
     */
    private fun refreshPreview() {
        clearPreview()
        when (currentStyle) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            1 -> if (pixarBitmap == null) convertImage() else Glide.with(this).load(pixarBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            2 -> if (cartoon3dBitmap == null) convertImage() else Glide.with(this).load(cartoon3dBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            3 -> if (angelBitmap == null) convertImage() else Glide.with(this).load(angelBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            4 -> if (demonBitmap == null) convertImage() else Glide.with(this).load(demonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            5 -> if (amCartoonBitmap == null) convertImage() else Glide.with(this).load(amCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            6 -> if (bopuBitmap == null) convertImage() else Glide.with(this).load(bopuBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            7 -> if (ukiyoeBitmap == null) convertImage() else Glide.with(this).load(ukiyoeBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        }
    }

    /**
     * 清除预览图片
     */
    private fun clearPreview() {
        // The selectors are refreshed here, so each refreshPreview call also moves the selection
        // mark to the new currentStyle.
        refreshStyleViews()
        Glide.with(this@SimpleRxtxActivity).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }

    /**
     * One SaveResultDialog is created on first use and reused. Its listener is set again on every
     * call, and confirming closes the activity.
     */
    private fun showExitDialog() {
        (exitDialog ?: SaveResultDialog(this, 1).also { exitDialog = it }).apply {
            listener = (object : SaveResultDialog.OnConfirmListener {
                override fun onConfirm() {
                    finish()
                }
            })
            show()
        }
    }
}
