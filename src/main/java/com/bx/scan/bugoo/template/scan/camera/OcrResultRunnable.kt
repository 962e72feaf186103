/*
 * Runs once for each finished recognition. It advances the shared counter and makes that count the
 * selected index. When the count reaches the number of photo paths, it closes the loading dialog
 * and shows a result dialog or a toast.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.util.ToastUtil

class OcrResultRunnable(private val callback: OcrResultCallback) : Runnable {

    override fun run() {
        val photoOcr = callback.owner
        val activity = photoOcr.action.callback.activity
        photoOcr.counter.element++
        activity.selectedIndex = photoOcr.counter.element
        // Only the run whose increment equals the path count finishes; with three paths, the third
        // run does.
        if (photoOcr.counter.element == activity.photos!!.paths!!.size) {
            activity.progressDialog?.dismiss()
            if (activity.wordsResult != null && activity.wordsResult!!.size > 0) {
                activity.showIdentifyDialog(4)
            } else {
                ToastUtil.show("无识别结果")
            }
        }
    }
}
