/*
 * Click callback that opens the photo album only after two gates: the permission dialog built from
 * permissionTip() must run its block, and then checkAgreement must run its own.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.Intent
import app.core.ui.main.agreement.checkAgreement
import app.core.ui.main.agreement.permissionTip
import app.core.ui.main.agreement.showPermissionDialog
import app.util.ClickBinder

class AlbumPermissionCallback(
    private val activity: ScanCameraNewActivity,
) : ClickBinder.Callback {
    override fun onClick() {
        // The 2 is handed to showPermissionDialog unchanged, and its meaning lies in that
        // function.
        activity.showPermissionDialog(permissionTip(), 2) {
            activity.checkAgreement {
                val intent = Intent(activity, PhotoAlbumActivity::class.java).apply {
                    putExtra("isagin", activity.isAgin)
                    // Unlike AlbumLauncher, this path also sends cardType.
                    putExtra("cardType", activity.cardType)
                    putExtra("contentType", activity.contentType)
                    putExtra("isSelectorqNumber", activity.isSelectorNumber)
                }
                // This uses the same request code 700 as AlbumLauncher, so the activity cannot
                // tell the two paths apart by code.
                activity.startActivityForResult(intent, 700)
            }
        }
    }
}
