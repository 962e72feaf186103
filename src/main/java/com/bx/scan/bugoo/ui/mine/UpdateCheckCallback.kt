package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.core.ui.main.agreement.runAfterAgree
import app.util.ClickBinder

/** The update row: runs UpdateCheckAction once the terms are agreed. */
class UpdateCheckCallback(val view: SettingView) : ClickBinder.Callback {
    override fun onClick() {
        runAfterAgree(view.context as Activity, UpdateCheckAction(this))
    }
}
