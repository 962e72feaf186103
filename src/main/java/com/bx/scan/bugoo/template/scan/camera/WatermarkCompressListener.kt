package com.bx.scan.bugoo.template.scan.camera

import android.graphics.BitmapFactory
import app.core.ui.main.agreement.addWatermark
import app.core.ui.main.agreement.saveBitmap
import app.core.ui.main.media.scan.file.FileHelper
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * One page's compression for the watermark: stamps the text on the compressed page, puts it in
 * place of the page in the result and counts it; the last page closes the progress and shows them.
 */
class WatermarkCompressListener(private val callback: ContentCallback, private val index: Int) : OnCompressListener {
    override fun onStart() {}

    override fun onSuccess(file: File) {
        val activity = callback.owner.activity
        val photo = activity.resultPhoto ?: return
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap != null) {
            val marked = addWatermark(activity, bitmap, callback.content)
            val out = FileHelper.createTempFile(activity, "${System.currentTimeMillis()}_$index.png")
            if (saveBitmap(marked, out)) photo.paths!![index] = out.absolutePath
        }
        done()
    }

    override fun onError(e: Throwable) = done()

    private fun done() {
        val activity = callback.owner.activity
        val photo = activity.resultPhoto ?: return
        activity.selectedIndex++
        activity.setProgressIndex(activity.selectedIndex)
        if (activity.selectedIndex >= photo.paths!!.size) {
            activity.progressDialog?.dismiss()
            activity.adapter.setList(photo.paths)
        }
    }
}
