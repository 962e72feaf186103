package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.content.Intent

/** The customer-service row: opens the contact screen. */
object CustomerServiceManager {
    fun show(activity: Activity) {
        activity.startActivity(Intent(activity, ContactActivity::class.java))
    }
}
