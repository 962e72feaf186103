/*
 * On click, passes the settings view's Activity and an SdkListAction wrapping this callback to
 * showAgreement.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.core.ui.main.agreement.showAgreement
import app.util.ClickBinder

class SdkListCallback(val settingView: SettingView) : ClickBinder.Callback {
    override fun onClick() {
        showAgreement(settingView.context as Activity, SdkListAction(this))
    }

}
