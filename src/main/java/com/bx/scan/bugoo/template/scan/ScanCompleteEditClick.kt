/*
 * Opens the page preview screen in edit mode once storage permission is granted, passing the
 * activity's photo, content type and card type as extras. The outcome returns to the activity
 * under request code 1008.
 */
package com.bx.scan.bugoo.template.scan

import android.content.Intent
import app.core.ui.main.agreement.withStoragePermission
import app.util.ClickBinder
import com.bx.scan.bugoo.template.scan.camera.ScanPhotoPreviewActivity

class ScanCompleteEditClick(private val activity: ScanCompleteActivity) :
    ClickBinder.Callback {
    override fun onClick() {
        withStoragePermission(activity) {
            val intent = Intent(activity, ScanPhotoPreviewActivity::class.java)
            intent.putExtra("photos", activity.photo)
            intent.putExtra("contentType", activity.currentType)
            intent.putExtra("cardType", activity.currentDocType)
            intent.putExtra("isEdit", true)
            activity.startActivityForResult(
                intent,
                1008
            )
        }
    }
}
