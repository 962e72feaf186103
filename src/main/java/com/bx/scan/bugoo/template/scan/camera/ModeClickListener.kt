package com.bx.scan.bugoo.template.scan.camera

import android.view.View
import app.core.ui.main.agreement.AgreementGates

/**
 * desc   : 描述:更改相机模式点击监听
 */
internal class ModeClickListener(private val activity: ScanCameraNewActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The restart happens only inside the callback given to runAfterPermission, not directly
        // on click.
        AgreementGates.runAfterPermission(activity) {
            // Restarts the camera in mode 2; the remaining parameter keeps its default
            activity.restartCamera(selectMode = 2)
        }
    }
}
