package com.bx.scan.bugoo.template.scan.camera

import android.util.Base64
import java.io.File
import media.scan.MediaFileUtils
import media.scan.OcrTokenHelper
import top.zibin.luban.OnCompressListener

class ProcessCompressResultCallback(private val processAction: ProcessAction) :
    OnCompressListener {
    /**
     * Requests a token from OcrTokenHelper and sends the activity's first photo, Base64-encoded,
     * to car or landmark recognition according to contentType. The image is read from the first
     * entry of the activity's photo paths, not from the file given to onSuccess. A token error or
     * an empty token dismisses the progress dialog on the UI thread. Compression errors and the
     * start event are ignored.
     */
    override fun onSuccess(file: File) {
        OcrTokenHelper.setup(processAction.callback.activity,
            null,
            0,
            object : OcrTokenHelper.StringCallback {
                override fun onError(errorMsg: String?) {
                    processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                }

                override fun onSuccess(token: String?) {
                    try {
                        // A null photos or paths throws at !!, and an empty list throws at
                        // list[0]. Both land in the catch below, which dismisses the dialog.
                        val photo = processAction.callback.activity.photos!!
                        val list = photo.paths!!
                        val imgStr =
                            String(Base64.encode(MediaFileUtils.readBytes(list[0]),
                                Base64.NO_WRAP),
                                Charsets.UTF_8)
                        val params: HashMap<String, String> = HashMap()
                        params["image"] = imgStr
                        if (token != null && token.isNotEmpty()) {
                            when (processAction.callback.activity.contentType) {
                                // 7 sends the image to car recognition and 8 to landmark
                                // recognition. Every other value sends nothing and keeps the
                                // dialog showing.
                                7 -> {
                                    processAction.callback.activity.viewModel.identifyCar(
                                        token,
                                        params)
                                }
                                8 -> {
                                    processAction.callback.activity.viewModel.identifyLandmark(
                                        token,
                                        params)
                                }
                                else -> {
                                }
                            }

                        } else processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // This dismiss runs on the thread that delivered the token, not through
                        // runOnUiThread.
                        processAction.callback.activity.progressDialog?.dismiss()
                    }
                }
            })
    }

    override fun onError(e: Throwable) {

    }

    override fun onStart() {

    }
}
