/*
 * Subclasses BaseMainActivity without adding or overriding any members.
 */
package com.bx.scan.bugoo.ui

class MainActivity : BaseMainActivity() {

}
