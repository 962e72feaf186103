package com.bx.scan.bugoo.template.scan.camera

import media.scan.OcrTokenHelper
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import compressor.image.core.ImageCompressor
import resizer.image.core.ImageResizer
import java.io.File

class ProcessAction internal constructor(val callback: ProcessCallback) :
    Function0<Unit> {

    override fun invoke() {
        val activity = callback.activity
        // Only ocrType 7, 8, 9, 33, 44 and 55 start work; any other value shows no dialog and does
        // nothing.
        when (activity.ocrType) {
            7, 8 -> {
                // The dialog is created once and reused on later runs.
                if (activity.loadingView == null) {
                    activity.loadingView = ProgressDialogJS(activity)
                }
                activity.loadingView!!.show(activity.supportFragmentManager)
                val compressor = ImageCompressor.with(activity)
                // Only the first photo path is used; photo and paths must be non-null and
                // non-empty.
                compressor.setPath(activity.photo!!.paths!![0])
                compressor.setQuality(100)
                compressor.setCallback(ProcessUploadAction(this))
                compressor.start()
            }
            33, 44, 55 -> {
                if (activity.loadingView == null) {
                    activity.loadingView = ProgressDialogJS(activity)
                }
                activity.loadingView!!.show(activity.supportFragmentManager)
                val resizer = ImageResizer.with(activity, File(activity.photo!!.paths!![0]))
                resizer.setMaxWidth(4096)
                resizer.setMaxHeight(4096)
                resizer.setMaxSize(4096)
                resizer.setCallback(ProcessCompressAction(this))
            }
            9 -> {
                if (activity.loadingView == null) {
                    activity.loadingView = ProgressDialogJS(activity)
                }
                activity.loadingView!!.show(activity.supportFragmentManager)
                val index = 0
                // currentIndex is reset to 0 before the token request, matching the index given to
                // the callback.
                activity.currentIndex = 0
                // Every photo is recognized once the token request succeeds
                OcrTokenHelper.fetchToken(
                    activity,
                    null,
                    0,
                    PhotoOcrCallback(this, index)
                )
            }
            else -> {}
        }
    }

}
