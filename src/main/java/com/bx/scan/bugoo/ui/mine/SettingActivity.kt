/*
 * Shows the settings screen as an activity. initView passes the title bar to StatusBarUtil, turns
 * status-bar dark mode off, underlines one text view and binds its taps to open a fixed web page
 * through checkAgreement. onResume refreshes the embedded SettingView's young-mode state.
 */
package com.bx.scan.bugoo.ui.mine

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.ui.main.agreement.checkAgreement
import app.teen.nav.Navigator
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleBar(this, findViewById<View>(R.id.title_root))
        StatusBarUtil.setDarkMode(this, false)

        val placeMsgTv = findViewById<TextView>(R.id.tv_mine_bah)
        // Assigning flags replaces all existing paint flags, including anti-aliasing, with the
        // underline flag alone.
        placeMsgTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickBinder.bind(findViewById<TextView>(R.id.tv_mine_bah), object : ClickBinder.Callback {
            override fun onClick() {
                checkAgreement(this@SettingActivity) {
                    Navigator.openWebPage(this@SettingActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the state is refreshed each time the screen comes back;
        // the !! throws if the layout has no v_setting.
        findViewById<SettingView>(R.id.v_setting)!!.updateYoungModeState()
    }
}
