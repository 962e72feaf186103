/*
 * Click listener that calls the activity's toggleLight with argument 1, but only from inside the
 * checkAgreement block.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.view.View
import app.core.ui.main.agreement.checkAgreement

class LightToggleListener(
    private val activity: ScanCameraNewActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.checkAgreement { activity.toggleLight(1) }
    }
}
