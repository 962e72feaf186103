package com.bx.scan.bugoo.template.scan.camera

import android.util.Base64
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import java.io.File
import media.scan.MediaFileUtils
import media.scan.OcrTokenHelper
import imagecompress.core.listener.CompressCallback

/**
 * On success, sends the compressed file to recognition in mode 1 and requests baike data by scan
 * type. A null file ends here with no request.
 */
class ProcessCompressCallback(private val processAction: ProcessAction) : CompressCallback {
    override fun onSuccess(file: File?) {
        if (file != null) {
            OcrTokenHelper.setup(processAction.callback.activity,
                null,
                1,
                object : OcrTokenHelper.StringCallback {
                    // A token failure only closes the loading dialog.
                    override fun onError(errorMsg: String?) {
                        processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                    }

                    override fun onSuccess(token: String?) {
                        try {
                            // NO_WRAP keeps the Base64 text on one line with no newlines, so it
                            // can go into the "image" parameter as is.
                            val imgStr =
                                String(Base64.encode(MediaFileUtils.readBytes(file.path),
                                    Base64.NO_WRAP),
                                    Charsets.UTF_8)
                            val params: HashMap<String, String> = HashMap()
                            params["image"] = imgStr
                            params["baike_num"] = "1"
                            // A null or empty token sends no request, and scan types other than
                            // 33, 44 and 55 send nothing.
                            if (token != null && token.isNotEmpty()) {
                                when (processAction.callback.activity.contentType) {
                                    33 -> {
                                        (processAction.callback.activity.viewModel as CameraViewModel).requestBaikeA(
                                            token,
                                            params)
                                    }
                                    44 -> {
                                        (processAction.callback.activity.viewModel as CameraViewModel).requestBaikeB(
                                            token,
                                            params)
                                    }
                                    55 -> {
                                        (processAction.callback.activity.viewModel as CameraViewModel).requestBaikeC(
                                            token,
                                            params)
                                    }
                                }

                            } else processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                        } catch (e: Exception) {
                            // A read failure or a viewModel that is not a CameraViewModel lands
                            // here and closes the loading dialog.
                            e.printStackTrace()
                            processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                        }
                    }
                })
        }
    }

    override fun onError(e: Throwable?) {

    }

    override fun onStart() {

    }

}
