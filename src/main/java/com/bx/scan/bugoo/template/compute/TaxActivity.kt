package com.bx.scan.bugoo.template.compute

import android.os.Bundle
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity

/** The personal income tax screen: hosts TaxFragment (salary and year-end bonus pages). */
class TaxActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_tax

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_tax, TaxFragment()).commit()
        }
    }
}
