package com.bx.scan.bugoo.template.scan.camera

/**
 * One stateless instance for any slot needing a do-nothing () -> Unit.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No operation performed here
    }
}
