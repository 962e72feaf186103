/*
 * Stores the message passed to this account callback under the "actionInfo" preference key.
 */
package com.bx.scan.bugoo.ui.splash

import app.core.ui.main.util.AppPreferences
import com.ny.key.AccountCallBack

internal class ActionInfoCallBack : AccountCallBack() {
	override fun callshowInfro(message: String?) {
		AppPreferences.put("actionInfo", message)
	}
}
