/*
 * Observes a string event and, only on delete_all, sets the isrefresh preference and closes the
 * activity held by the owning DeleteClickCallback. Other values are ignored.
 */
package com.bx.scan.bugoo.template.scan

import androidx.lifecycle.Observer
import app.core.ui.main.util.AppPreferences

class ScanCompleteDeleteAllObserver(
    private val outer: DeleteClickCallback
) : Observer<String> {
    override fun onChanged(t: String) {
        if (t.equals("delete_all")) {
            AppPreferences.put("isrefresh", true)
            outer.activity.finish()
        }
    }
}
