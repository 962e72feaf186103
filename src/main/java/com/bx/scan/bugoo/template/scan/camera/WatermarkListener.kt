package com.bx.scan.bugoo.template.scan.camera

import app.ui.dialog.InputDialog
import app.util.ClickBinder

/**
 * 添加水印：asks for the watermark text, then ContentCallback stamps it on every page.
 */
class WatermarkListener(val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        val dialog = InputDialog(activity, "添加水印", "请输入水印内容")
        dialog.setOnInputListener(ContentCallback(this))
        dialog.show()
    }
}
