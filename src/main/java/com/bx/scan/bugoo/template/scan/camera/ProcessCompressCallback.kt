/*
 * Takes the compressed file from the advanced Luban compressor and asks OcrTokenHelper for a
 * token. It then sends the file, Base64-encoded, to the view model's identify call chosen by the
 * activity's contentType. Control passes from compress success to the token callback to the view
 * model. A token error, an empty token or an exception while reading or encoding each dismiss the
 * activity's progress dialog on the UI thread. When a request is sent, the dialog is left open.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.util.Base64
import java.io.File
import media.scan.MediaFileUtils
import media.scan.OcrTokenHelper
import me.shaohui.advancedluban.OnCompressListener

class ProcessCompressCallback(private val processAction: ProcessAction) : OnCompressListener {
    override fun onSuccess(file: File?) {
        // With a null file, no token is requested and nothing else happens.
        if (file != null) {
            OcrTokenHelper.setup(processAction.callback.activity,
                null,
                1,
                object : OcrTokenHelper.StringCallback {
                    override fun onError(errorMsg: String?) {
                        // Dismissing through runOnUiThread keeps the dialog call on the main
                        // thread, whatever thread reports the token error.
                        processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                    }

                    override fun onSuccess(token: String?) {
                        try {
                            // NO_WRAP emits the Base64 text with no line breaks, so the image
                            // parameter is one unbroken string.
                            val imgStr =
                                String(Base64.encode(MediaFileUtils.readBytes(file.path),
                                    Base64.NO_WRAP),
                                    Charsets.UTF_8)
                            val params: HashMap<String, String> = HashMap()
                            params["image"] = imgStr
                            // Only this path adds baike_num. The car and landmark path in
                            // ProcessCompressResultCallback sends the image alone.
                            params["baike_num"] = "1"
                            if (token != null && token.isNotEmpty()) {
                                // The value selects the endpoint: 33 is ingredient, 44 is animal
                                // and 55 is dish. Any other value sends no request and leaves the
                                // dialog showing.
                                when (processAction.callback.activity.contentType) {
                                    33 -> {
                                        processAction.callback.activity.viewModel.identifyIngredient(
                                            token,
                                            params)
                                    }
                                    44 -> {
                                        processAction.callback.activity.viewModel.identifyAnimal(
                                            token,
                                            params)
                                    }
                                    55 -> {
                                        processAction.callback.activity.viewModel.identifyDish(
                                            token,
                                            params)
                                    }
                                }

                            } else processAction.callback.activity.runOnUiThread { processAction.callback.activity.progressDialog?.dismiss() }
                        } catch (e: Exception) {
                            // A read failure lands here and closes the loading dialog.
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
