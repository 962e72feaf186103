package com.bx.scan.bugoo.view.tab

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseFragment

/** The tab shown when ClickBinder.createFragment cannot make the named fragment: an empty page. */
class EmptyFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_empty
}
