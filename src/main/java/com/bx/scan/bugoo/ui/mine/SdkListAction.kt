package com.bx.scan.bugoo.ui.mine

import app.teen.nav.Navigator

/** The SDK-list row's step once the terms are agreed: opens the stored SDK-list page. */
class SdkListAction(private val outer: SdkListCallback) : () -> Unit {
    override fun invoke() {
        Navigator.openWebPage(outer.settingView.context, "sdk_list_agreement", "SDK列表")
    }
}
