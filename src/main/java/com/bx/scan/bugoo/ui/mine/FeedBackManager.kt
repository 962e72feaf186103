package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.content.Intent

/** The feedback row: opens the feedback form. */
object FeedBackManager {
    fun show(activity: Activity) {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }
}
