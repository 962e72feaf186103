/*
 * Shows a screen defined entirely by its layout, passing the title view to StatusBarUtil and
 * requesting a light status bar.
 */
package com.bx.scan.bugoo.template.compute

import android.os.Bundle

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView

import app.core.ui.main.util.StatusBarUtil

class ItemExplainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.ovu_activity_serve
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleView(this, findViewById<TitleView>(R.id.rl_top))
        StatusBarUtil.setLightStatusBar(this, true)
    }

    /**
     * Empty because this screen loads no data.
     */
    override fun initData() {

    }
}
