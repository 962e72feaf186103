package com.bx.scan.bugoo.ui

// Callback that intentionally does nothing.
object EmptyAction:Function0<Unit> {
    /**
     * A single shared instance that can be passed wherever a no-argument callback is needed.
     */
    override fun invoke() {
    }
}
