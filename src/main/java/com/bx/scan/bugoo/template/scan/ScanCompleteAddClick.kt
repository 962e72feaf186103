/*
 * Handles the add-page click on the scan result screen. Once storage permission is granted, it
 * opens the camera screen to capture more pages, or shows a toast when the document already has 20
 * images. It reads the page paths from the activity's photo, and both photo and its paths must be
 * non-null.
 */
package com.bx.scan.bugoo.template.scan

import android.content.Intent
import app.core.ui.main.agreement.withStoragePermission
import app.util.ClickBinder
import app.util.ToastUtil
import com.bx.scan.bugoo.template.scan.camera.ScanCameraNewActivity

class ScanCompleteAddClick(private val activity: ScanCompleteActivity) : ClickBinder.Callback {
    override fun onClick() {
        withStoragePermission(activity) {
            val photos: List<String> = activity.photo!!.paths!!
            // A document holds at most 20 images
            if (photos.size < 20) {
                // Passes the remaining capacity as an extra, so 15 existing paths give 5, and the
                // camera result returns to the activity under request code 600.
                activity.startActivityForResult(Intent(activity, ScanCameraNewActivity::class.java)
                    .putExtra("contentType", activity.currentType)
                    .putExtra("isagin", 2)
                    .putExtra("isSelectorqNumber", 20 - activity.photo!!.paths!!.size)
                    .putExtra("cardType", activity.currentDocType), 600)
            } else {
                ToastUtil.show("当前已有20张图片，不可继续添加")
            }
        }
    }
}
