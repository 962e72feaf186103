/*
 * Handles the OCR token request that ProcessAction starts. A non-empty token resets wordsResult
 * and starts one recognition per photo path, each reporting to its own OcrResultCallback. An empty
 * token or an error only dismisses the progress dialog on the UI thread.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.text.TextUtils
import media.scan.OcrRecognizer
import media.scan.OcrTokenHelper

class PhotoOcrCallback(val action: ProcessAction, val index: Int) :
    OcrTokenHelper.StringCallback {
    /** The pages answered so far. */
    val counter = kotlin.jvm.internal.Ref.IntRef()


    override fun onSuccess(token: String?) {
        val activity = action.callback.activity
        if (!TextUtils.isEmpty(token)) {
            // This is reset before any recognition starts, so entries from an earlier run do not
            // mix with this run's.
            activity.wordsResult = ArrayList()
            for (i in 0 until activity.photos!!.paths!!.size) {
                OcrRecognizer.recognizeScan(
                    activity,
                    activity.photos!!.paths!![i], OcrResultCallback(this)
                )
            }
        } else activity.runOnUiThread { activity.progressDialog?.dismiss() }
    }

    override fun onError(message: String?) {
        val activity = action.callback.activity
        activity.runOnUiThread { activity.progressDialog?.dismiss() }
    }

}
