package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.withActivity
import app.util.ClickBinder

class StartCropCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            // Only switches crop mode on; nothing here leaves it.
            activity.setCropMode(true)
        }
    }
}
