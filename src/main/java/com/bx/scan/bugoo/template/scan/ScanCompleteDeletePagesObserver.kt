/*
 * Observes a string event and, only on delete_iamge, sets the isrefresh preference, reloads the
 * activity's pages through refresh and then redraws the photo adapter. Other values are ignored.
 */
package com.bx.scan.bugoo.template.scan

import androidx.lifecycle.Observer
import app.core.ui.main.util.AppPreferences

class ScanCompleteDeletePagesObserver(
    private val outer: DeleteClickCallback
) : Observer<String> {
    override fun onChanged(t: String) {
        if (t.equals("delete_iamge")) {
            AppPreferences.put("isrefresh", true)
            outer.activity.refresh()
            outer.activity.photoAdapter.notifyDataSetChanged()
        }
    }
}
