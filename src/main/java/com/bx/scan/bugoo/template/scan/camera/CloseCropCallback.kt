/*
 * On click, passes CloseCropAction to AgreementGates.runOnActivity with the preview activity; that
 * action takes the activity out of crop mode.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder

class CloseCropCallback internal constructor(val activity: ScanPhotoPreviewActivity) :
    ClickBinder.Callback {

    /**
     * Same dispatch as ProcessCallback, but runs CloseCropAction.
     */
    override fun onClick() {
        AgreementGates.runOnActivity(activity, CloseCropAction(this))
    }

}
