package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.content.Intent

/** Opens the mode screens; the settings panel opens the young (teen) mode one (young = true). */
object ModelActivity {
    fun go(activity: Activity, young: Boolean) {
        activity.startActivity(Intent(activity, YoungModeActivity::class.java).putExtra("young", young))
    }
}
