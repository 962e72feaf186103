/*
 * Handles a click by opening an export dialog for the activity's photos and, once the dialog
 * reports an output path, showing a toast and sharing that file. The whole action is a block given
 * to AgreementGates.runWithPermission, so it runs only when that call invokes it.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.widget.Toast
import app.core.ui.main.agreement.AgreementGates
import app.ui.dialog.ExportDialog
import media.scan.ShareUtils
import app.util.ClickBinder
import java.io.File

class ExportCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        AgreementGates.runWithPermission(activity) {
            // If activity.photos is null, no dialog is shown.
            activity.photos?.apply {
                ExportDialog(activity, System.currentTimeMillis(), title).apply {
                    onExportListener = (object : ExportDialog.OnExportListener {
                        override fun onExport(path: String) {
                            // An empty path gets neither the toast nor the share.
                            if (path.isNotEmpty()) {
                                Toast.makeText(activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
                                ShareUtils.shareFile(activity, File(path))
                            }
                        }
                    })
                }.show()
            }
        }
    }
}
