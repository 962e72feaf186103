package com.bx.scan.bugoo.template.scan

import android.view.View
import app.util.ClickBinder

/** ClickBinder's throttled click for a block (the document screen binds its buttons so). */
fun ClickBinder.bind(view: View, block: () -> Unit) = click(view, object : ClickBinder.Callback {
    override fun onClick() {
        block()
    }
})
