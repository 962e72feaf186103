package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.MediaScannerManage
import app.util.ClickBinder

class CloseCropCallback internal constructor(val activity: ScanPhotoPreviewActivity) :
    ClickBinder.Callback {

    /**
     * Same dispatch as ProcessCallback, but runs CloseCropAction.
     */
    override fun onClick() {
        MediaScannerManage.runOnActivity(activity, CloseCropAction(this))
    }

}
