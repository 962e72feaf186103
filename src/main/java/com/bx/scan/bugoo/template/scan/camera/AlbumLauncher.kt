/*
 * Opens the photo album screen as a no-argument function, only once checkAgreement runs its block,
 * passing the activity's isAgin, isSelectorNumber and contentType as extras.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.Intent
import app.core.ui.main.agreement.checkAgreement

class AlbumLauncher(
    private val activity: ScanCameraNewActivity,
) : () -> Unit {
    override fun invoke() {
        activity.checkAgreement {
            val intent = Intent(activity, PhotoAlbumActivity::class.java).apply {
                putExtra("isagin", activity.isAgin)
                putExtra("isSelectorqNumber", activity.isSelectorNumber)
                putExtra("contentType", activity.contentType)
            }
            // The result comes back to the activity under request code 700.
            activity.startActivityForResult(intent, 700)
        }
    }
}
