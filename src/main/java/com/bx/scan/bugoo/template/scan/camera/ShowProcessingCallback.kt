package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.withActivity
import app.util.ClickBinder

class ShowProcessingCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            // Only switches the processing state on; nothing here hides it.
            activity.setCropMode(true)
        }
    }
}
