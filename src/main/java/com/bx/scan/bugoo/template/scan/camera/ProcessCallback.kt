package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.MediaScannerManage
import app.util.ClickBinder

class ProcessCallback internal constructor(val activity: ScanPhotoPreviewActivity) :
    ClickBinder.Callback {

    /**
     * Hands ProcessAction to MediaScannerManage.runOnActivity instead of running it directly.
     */
    override fun onClick() {
        MediaScannerManage.runOnActivity(activity, ProcessAction(this))
    }

}
