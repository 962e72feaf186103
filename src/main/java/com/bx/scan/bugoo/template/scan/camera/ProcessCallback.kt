package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder

class ProcessCallback internal constructor(val activity: ScanPhotoPreviewActivity) :
    ClickBinder.Callback {

    /**
     * Hands ProcessAction to AgreementGates.runOnActivity instead of running it directly.
     */
    override fun onClick() {
        AgreementGates.runOnActivity(activity, ProcessAction(this))
    }

}
