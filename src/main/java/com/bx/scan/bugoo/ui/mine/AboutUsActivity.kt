/*
 * Shows an about screen that styles the title bar, sets light status bar icons and displays the
 * app version with a "V" prefix.
 */
package com.bx.scan.bugoo.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import app.core.ui.main.util.TitleBarUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun initView() {
        TitleBarUtils.setTitleBar(this,findViewById<View>(R.id.title_root)) // 设置标题栏
        TitleBarUtils.setStatusBarLight(this, true) // 设置状态栏图标颜色
        val tvVersion=findViewById<TextView>(R.id.tv_version)
        // The label is "V" followed by AppUtils.getVersionName(), so a version name of 1.2.0 shows
        // as V1.2.0.
        tvVersion.text="V"+AppUtils.getVersionName();
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.about_us_activity
    }
}
