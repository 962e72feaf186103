/*
 * Handles a settings click by logging an analytics event and opening the privacy agreement page,
 * both inside the runWithAgreement block.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.core.ui.main.agreement.runWithAgreement
import app.teen.nav.Navigator
import app.util.ClickBinder
import com.umeng.analytics.MobclickAgent

class PrivacyAgreementCallback(private val view: SettingView) : ClickBinder.Callback{
    override fun onEventClick() {
        (view.context as Activity).runWithAgreement {
            MobclickAgent.onEvent(view.context as Activity,"ysxy")
            Navigator.open(view.context as Activity, "privacy_agreement", "隐私协议")
        }
    }
}
