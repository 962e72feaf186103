/*
 * On click, replaces resultPhoto's paths with a copy of cropPhoto's paths, or of photos' paths
 * when cropPhoto is null, then hands the new list to the adapter and refreshes the UI.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.AgreementGates
import app.util.ClickBinder

class RotateDoneCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        AgreementGates.runWithPermission(activity) {
            // Copy the paths of the selected photo (or the current one) into the target photo
            if (activity.cropPhoto != null) {
                // resultPhoto gets its own new list rather than the source photo's list object.
                val list = ArrayList<String>()
                list.addAll(activity.cropPhoto!!.paths!!)
                activity.resultPhoto!!.paths = list
            } else {
                val list = ArrayList<String>()
                list.addAll(activity.photos!!.paths!!)
                activity.resultPhoto!!.paths = list
            }
            activity.adapter.`ࢩࣥۘࣥ`(activity.resultPhoto!!.paths)
            activity.refreshUi()
        }
    }
}
