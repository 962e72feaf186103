package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.core.ui.main.agreement.showAgreement
import app.teen.nav.Navigator

/** The function-details row: opens the stored function-list page once the terms are agreed. */
class FunctionDetailDialog(private val activity: Activity) {
    fun show() {
        showAgreement(activity) {
            Navigator.openWebPage(activity, "detailed_list_agreement", "功能详解")
        }
    }
}
