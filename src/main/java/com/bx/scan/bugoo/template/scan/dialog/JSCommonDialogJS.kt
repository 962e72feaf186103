package com.bx.scan.bugoo.template.scan.dialog

import android.os.Bundle
import android.view.View
import com.bx.scan.bugoo.template.scan.JSBaseDialogFragment

/**
 * Base defaults: no layout, full dim, not cancelable, not full screen; subclasses override only
 * what differs.
 */
open class JSCommonDialogJS : JSBaseDialogFragment() {
    override fun getLayoutId(): Int {
        return 0
    }

    override fun getStyle(): Int {
        return 0
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
