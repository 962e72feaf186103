/*
 * Runs the processing step selected by activity.contentType, showing the shared progress dialog
 * first. Types 7 and 8 compress the first photo with Luban and report to
 * ProcessCompressResultCallback. Types 33, 44 and 55 compress it with AdvancedLuban and report to
 * ProcessCompressCallback. Type 9 requests an OCR token, which PhotoOcrCallback turns into
 * recognition of every photo. Any other type does nothing and shows no dialog.
 */
package com.bx.scan.bugoo.template.scan.camera

import media.scan.OcrTokenHelper
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import me.shaohui.advancedluban.Luban as AdvancedLuban
import top.zibin.luban.Luban
import java.io.File

class ProcessAction internal constructor(val callback: ProcessCallback) :
    Function0<Unit> {

    override fun invoke() {
        val activity = callback.activity
        when (activity.contentType) {
            7, 8 -> {
                // The dialog is created once and then reused across runs, and each branch repeats
                // this setup.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialogJS(activity)
                }
                activity.progressDialog!!.show(activity.supportFragmentManager)
                val compressor = Luban.with(activity)
                // Only paths[0] is compressed, so photos and paths must be non-null and non-empty,
                // or the !! or the index throws.
                compressor.load(activity.photos!!.paths!![0])
                // In Luban, files smaller than this many kilobytes are left uncompressed.
                compressor.ignoreBy(100)
                compressor.setCompressListener(ProcessCompressResultCallback(this))
                compressor.launch()
            }
            33, 44, 55 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialogJS(activity)
                }
                activity.progressDialog!!.show(activity.supportFragmentManager)
                val resizer = AdvancedLuban.compress(activity, File(activity.photos!!.paths!![0]))
                resizer.setMaxWidth(4096)
                resizer.setMaxHeight(4096)
                resizer.setMaxSize(4096)
                resizer.launch(ProcessCompressCallback(this))
            }
            9 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialogJS(activity)
                }
                activity.progressDialog!!.show(activity.supportFragmentManager)
                // Index 0 goes to PhotoOcrCallback, and selectedIndex is reset to the first photo.
                val index = 0
                activity.selectedIndex = 0
                // Every photo is recognized once the token request succeeds
                OcrTokenHelper.setup(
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
