/*
 * Click callback that calls the activity's refresh only from inside the checkAgreement block.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.checkAgreement
import app.util.ClickBinder

class CameraRefreshAction(
    private val activity: ScanCameraNewActivity,
) : ClickBinder.Callback {
    override fun onClick() {
        activity.checkAgreement { activity.refresh() }
    }
}
