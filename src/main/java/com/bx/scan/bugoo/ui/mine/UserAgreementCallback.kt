/*
 * On click, calls showAgreement and gives it a block that logs the yhxy analytics event and then
 * navigates to the user_agreement route titled 用户协议.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.core.ui.main.agreement.showAgreement
import app.teen.nav.Navigator
import app.util.ClickBinder
import com.umeng.analytics.MobclickAgent

class UserAgreementCallback(private val settingView: SettingView) : ClickBinder.Callback {
    override fun onClick() {
        // The cast throws ClassCastException unless the settings view's context is an Activity.
        showAgreement(settingView.context as Activity) {
            //点击用户协议，跳转到用户协议页面
            MobclickAgent.onEvent(settingView.context as Activity, "yhxy")
            Navigator.instance.navigateTo(
                settingView.context as Activity,
                "user_agreement",
                "用户协议"
            )
        }
    }

}
