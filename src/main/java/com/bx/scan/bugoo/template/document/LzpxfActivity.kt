/*
 * Shows a photo passed in through Intent extras, sends it to a remote image service and lets the
 * user save the picture that comes back. initView reads the extras and calls refreshPreview.
 * refreshPreview compresses the photo or photos with Luban, encodes their bytes as text and hands
 * them to VisualApiClient. The service callback returns to the UI thread, dismisses the loading
 * dialog and decodes the returned string into the shared bitmap field through loadImage. Saving
 * reads that bitmap: the save button passes through AgreementGates and, from Android 11, the
 * all-files permission, whose settings round trip ends in onActivityResult before saveBitmap
 * writes the file and records its path in the stored "templates" list.
 */
package com.bx.scan.bugoo.template.document

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.cache.MediaFileUtils
import app.cache.AgeSelectDialog
import app.cache.CenteredDialog
import app.ui.dialog.ConfirmDialog
import app.cache.VisualApiClient
import app.cache.VisualApiCallback
import app.util.SpUtils
import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.OnMultiCompressListener
import java.io.File
import java.util.ArrayList

class LzpxfActivity : BaseActivity() {
    /**
     * Created on the first showLoading call and reused afterwards, so every refresh shows and
     * dismisses the same dialog.
     */
    private var loadingDialog: CenteredDialog? = null
    /**
     * Path of the main photo. It is displayed at once as a placeholder and is the first file sent
     * in every request type.
     */
    private var imageUris: String? = null
    private var ageSelectDialog: AgeSelectDialog? = null

    /**
     * Second photo, read only by the type 7 branch of refreshPreview.
     */
    private var imageUriOne: String? = null
    /**
     * Holds the last decoded service result. It stays null until a request succeeds, and
     * saveBitmap reports a failure while it is null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Chooses the request branch in refreshPreview and whether the age label is shown; 1 is used
     * when the extra is missing.
     */
    private var type = 1
    /**
     * Sent with types other than 7 and changed by the age dialog; 5 is used when the extra is
     * missing.
     */
    private var targetAge = 5



    /**
     * Reused by the type 7 branch, which clears it first so repeated refreshes do not pile up
     * files.
     */
    private val imageFiles: MutableList<File> = ArrayList<File>()
    /**
     * Only code 1001 is handled, which is the default code in requestAllFilesPermission.
     * resultCode is ignored; the grant is read again from Environment.isExternalStorageManager()
     * after the user returns from the settings screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // Below Android 11 the check is skipped and saving goes ahead directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtil.show("无法使用文件权限")
            } else {
                    saveBitmap(bitmap)
            }
        }
    }
    /**
     * The loading dialog is dismissed only if it exists and is showing. A false argument also
     * shows a ConfirmDialog before the dismissal.
     */
    fun finishLoading(success: Boolean) {
        if (!success) {
            // A new ConfirmDialog is built on every failed request.
            ConfirmDialog(this).show()
        }
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val rlPictureLzpxfAll = findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all)
        StatusBarUtil.setPaddingTop(this, rlPictureLzpxfAll)
        StatusBarUtil.setLightMode(this, true)
        if (intent != null) {
            type = intent.getIntExtra("type", 1)
            targetAge = intent.getIntExtra("target_age", 5)
            imageUris = intent.getStringExtra("imageUri")
            imageUriOne = intent.getStringExtra("imageUri_one")
        }
        // Only type 4 offers age selection. The type 7 branch and the fallback branch both hide
        // the label, so for example type 12 still sends targetAge but gives no way to change it.
        if (type == 4) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).setText(
                "${targetAge}岁的你"
            )
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).setVisibility(
                View.VISIBLE
            )
        }else if (type == 7){
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).setVisibility(
                View.GONE
            )
        }else {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).setVisibility(
                View.GONE
            )
        }
        // Starts the service request in the background. The Glide load below shows the original
        // photo until loadImage replaces it with the result.
        refreshPreview()
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))
        ClickBinder.bind(findViewById<TextView>(R.id.tv_picture_lzpxf_age_select),object : ClickBinder.Callback {
            override fun onClick() {
                // A new dialog is built on each tap, and the listener is attached before show().
                ageSelectDialog = AgeSelectDialog(this@LzpxfActivity)
                ageSelectDialog!!.listener = (
                    object : AgeSelectDialog.OnAgeSelectListener {
                        override fun onAgeSelected(age: Int) {
                            // Each age choice starts a fresh request with the new age. Another
                            // loading dialog appears, and the preview is replaced only when the
                            // service answers.
                            targetAge = age
                            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
                            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
                            refreshPreview()
                        }
                    })
                ageSelectDialog!!.show()
                // The wheel opens at the current age, set after show().
                ageSelectDialog!!.selectAge(targetAge)
            }
        })
        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_picture_lzpxf_save),object : ClickBinder.Callback{
            override fun onClick() {
                // The save lambda runs only after AgreementGates lets it through. On Android 11
                // and later, saveBitmap then runs right away only if the all-files access is
                // already granted.
                AgreementGates.withStoragePermission(this@LzpxfActivity) {
                    // From Android 11 on, saving needs the all-files access permission first
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestAllFilesPermission(callback = {
                            saveBitmap(bitmap)
                        })
                    } else {
                        saveBitmap(bitmap)
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * The callback runs only when no dialog is needed. When the settings screen opens, the
     * callback is dropped and the save is resumed in onActivityResult, which reacts only to
     * request code 1001. With any other code the save would not continue.
     */
    fun requestAllFilesPermission(requestCode: Int = 1001, callback: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // The dialog has only a positive button. Dismissing it any other way does nothing, and
            // the user has to tap save again.
            AlertDialog.Builder(this)
                    .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, requestCode)
                    }
                })
                    .show()
        } else {
            callback?.invoke()
        }
    }

    /**
     * The string given by the service callback is treated as encoded image data rather than a
     * location. It is passed through decodeBase64 and decodeBitmap, and the result is kept in the
     * bitmap field for a later save.
     */
    fun loadImage(imagePath: String?) {
        bitmap = MediaFileUtils.decodeBitmap(MediaFileUtils.decodeBase64(imagePath))
        Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

    }

    fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                // MediaFileUtils chooses where the file goes. The returned path is used both for
                // the media scan and for the stored list.
                val path = MediaFileUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                // The scan broadcast asks the system media scanner to index the new file so it
                // becomes visible to gallery apps.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                var templates: MutableList<String> = ArrayList<String>()
                // The stored list replaces the empty one created above. The null and empty cases
                // both fall into the else branch, which starts a new list.
                templates = SpUtils.getInstance().getList<String>("templates")
                if (templates != null && templates.size > 0) {
                    // A null path from MediaFileUtils.saveBitmap throws here and ends in the catch below,
                    // which shows "保存失败" and leaves the activity open.
                    templates.add(0, path!!)
                } else {
                    templates = ArrayList<String>()
                    templates.add(path!!)
                }
                // The whole list is written back each time, so it grows by exactly one path per
                // successful save.
                SpUtils.getInstance().putList("templates", templates)
                ToastUtil.show("保存完成")
                // The activity closes only after the file, the scan request and the list update
                // have all succeeded.
                finish()
            } else {
                // Reached when no request has succeeded yet, or when the last request failed and
                // bitmap kept its earlier value.
                ToastUtil.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("保存失败")
        }
    }

    fun showLoading() {
        // Both branches call show(). Only the first call creates the dialog.
        if (loadingDialog == null) {
            loadingDialog = CenteredDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    fun refreshPreview() {
        // The dialog opens before compression starts and is closed only by finishLoading, on
        // either success or failure.
        showLoading()
        // Type 7 sends two photos, every other type a single one
        if (type == 7){
            // The file order sets the result order: index 0 is imageUris and index 1 is
            // imageUriOne. The onSuccess callback depends on that order.
            imageFiles.clear()
            val imageFile1 = MediaFileUtils.resolvePath(imageUris)
            imageFiles.add(imageFile1)
            val imageFile2 = MediaFileUtils.resolvePath(imageUriOne)
            imageFiles.add(imageFile2)
            val manager = Luban.compress(
                this, imageFiles
            )
            manager.putGear(Luban.CUSTOM_GEAR)
            manager.launch(object : OnMultiCompressListener{
                override fun onError(throwable: Throwable ?) {
                    // The Luban and VisualApiClient callbacks are posted with runOnUiThread,
                    // because finishLoading touches dialogs.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            finishLoading(false)
                        }
                    })
                }

                override fun onStart() {
                }

                override fun onSuccess(t: MutableList<File> ?) {
                    // This branch uses MediaFileUtils.encode, while the single-photo branches call
                    // Base64.encodeToString with NO_WRAP directly.
                    val url1 =
                        t?.get(0)?.absolutePath
                    val encoded = MediaFileUtils.encode(
                        MediaFileUtils.readBytes(
                            url1
                        )
                    )
                    val url2 = t?.get(1)?.absolutePath
                    val encoded2 = MediaFileUtils.encode(
                        MediaFileUtils.readBytes(
                            url2
                        )
                    )
                    // The second photo is passed before the first. Type 7 sends -1 in place of
                    // targetAge.
                    VisualApiClient().init(
                        type, encoded2, encoded, "",-1,"",
                        object : VisualApiCallback {
                            override fun onSuccess(url: String?) {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // The loading dialog is dismissed before the new bitmap is
                                        // decoded and displayed.
                                        finishLoading(true)
                                        loadImage(url)
                                    }
                                })
                            }

                            override fun error() {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        finishLoading(false)
                                    }
                                })
                            }
                        })
                }
            })
                // Without this return, the code would fall through to the single-photo branches
                // below and start a second request for the same type.
                return
        }
        // Type 12 is the only type that passes a fixed string as the fourth argument. It also
        // sends targetAge, like the fallback branch.
        if (type == 12) {
            val manager = Luban.compress(
                this@LzpxfActivity,
                MediaFileUtils.resolvePath(imageUris)
            )
            manager.putGear(Luban.CUSTOM_GEAR)
            manager.launch(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    val encoded = Base64.encodeToString(
                        MediaFileUtils.readBytes(
                            file?.absolutePath
                        ), Base64.NO_WRAP
                    )
                    // A new client is created per request, and the encoded photo goes in the first
                    // image slot with the second slot empty.
                    VisualApiClient().init(
                        type, encoded, "", "jzcartoon",
                        targetAge, "",
                        object : VisualApiCallback {
                            override fun onSuccess(url: String?) {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        finishLoading(true)
                                        loadImage(url)
                                    }
                                })
                            }

                            override fun error() {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        finishLoading(false)
                                    }
                                })
                            }
                        })
                }

                override fun onStart() {
                }

                override fun onError(throwable: Throwable?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            finishLoading(false)
                        }
                    })
                }
            })
        } else {
            // Covers every type except 7 and 12, including type 4. The only difference from the
            // type 12 request is the empty fourth argument.
            val manager = Luban.compress(
                this@LzpxfActivity,
                MediaFileUtils.resolvePath(imageUris)
            )
            manager.putGear(Luban.CUSTOM_GEAR)
            manager.launch(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    val encoded = Base64.encodeToString(
                        MediaFileUtils.readBytes(
                            file?.absolutePath
                        ), Base64.NO_WRAP
                    )
                    VisualApiClient().init(
                        type, encoded, "", "", targetAge, "",
                        object : VisualApiCallback {
                            override fun onSuccess(url: String?) {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        finishLoading(true)
                                        loadImage(url)
                                    }
                                })
                            }

                            override fun error() {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        finishLoading(false)
                                    }
                                })
                            }
                        })
                }

                override fun onStart() {
                }

                override fun onError(throwable: Throwable?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            finishLoading(false)
                        }
                    })
                }
            })
        }
    }
    /**
     * Left empty: all listeners are bound in initView.
     */
    override fun initListener() {
    }

    /**
     * BaseActivity inflates this layout, and initView's findViewById calls depend on the ids
     * inside it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_lzpxf
    }
}
