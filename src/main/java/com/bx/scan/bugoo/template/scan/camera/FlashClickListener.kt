/*
 * Toggles the flash mode inside the block passed to AgreementGates.runAfterPermission, then
 * applies it to the activity's ImageCapture.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.view.View
import androidx.camera.core.ImageCapture
import app.core.ui.main.agreement.AgreementGates

/**
 * desc   :闪光灯点击监听
 */

internal class FlashClickListener(private val activity: ScanCameraNewActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AgreementGates.runAfterPermission(activity) {
            // Any mode but off, auto included, switches to off.
            if (activity.getFlashMode() != ImageCapture.FLASH_MODE_OFF) {
                activity.setFlashMode(ImageCapture.FLASH_MODE_OFF)
            } else {
                activity.setFlashMode(ImageCapture.FLASH_MODE_ON)
            }
            // Skipped when no ImageCapture exists, but the activity's stored mode still changes.
            activity.getImageCapture()?.flashMode = activity.getFlashMode()
        }
    }
}
