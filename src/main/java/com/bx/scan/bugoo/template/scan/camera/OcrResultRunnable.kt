package com.bx.scan.bugoo.template.scan.camera

import app.util.ToastUtil

class OcrResultRunnable(private val callback: OcrResultCallback) : Runnable {

    override fun run() {
        val photoOcr = callback.getPhotoOcr()
        val activity = photoOcr.processAction.outer.activity
        // Each run counts one finished page. With 3 pages, only the third run closes loading and
        // shows screen 4 or the no-result toast.
        photoOcr.counter.element++
        activity.progress = photoOcr.counter.element
        if (photoOcr.counter.element == activity.photo!!.pages!!.size) {
            activity.loadingDialog?.dismiss()
            if (activity.ocrResults != null && activity.ocrResults!!.size > 0) {
                activity.switchTo(4)
            } else {
                ToastUtil.show("无识别结果")
            }
        }
    }
}
