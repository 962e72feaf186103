package com.bx.scan.bugoo.template.scan.camera

import android.text.TextUtils
import media.scan.OcrRecognizer
import media.scan.OcrTokenHelper

class PhotoOcrCallback(val action: ProcessAction, val index: Int) :
    OcrTokenHelper.StringCallback {

    override fun onSuccess(token: String) {
        val activity = action.callback.activity
        if (!TextUtils.isEmpty(token)) {
            // Each successful token starts a fresh list for the recognitions to append to; an
            // empty token starts none.
            activity.resultList = ArrayList()
            for (i in 0 until activity.photo!!.paths!!.size) {
                OcrRecognizer.recognizeScan(
                    activity,
                    activity.photo!!.paths!![i], OcrResultCallback(this)
                )
            }
        }
    }

    override fun onError(message: String) {
        val activity = action.callback.activity
        // Token failure only closes the dialog.
        activity.loadingView?.dismiss()
    }

}
