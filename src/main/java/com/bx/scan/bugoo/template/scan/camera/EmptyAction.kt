/*
 * No-argument function that does nothing, usable wherever a () -> Unit is required.
 */
package com.bx.scan.bugoo.template.scan.camera

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
