/*
 * Cancel listener for MessageDialog whose onCancel does nothing, so a cancel runs no extra work.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.ui.dialog.MessageDialog

class MessageCancelListener(
    private val code: Int,
) : MessageDialog.OnCancelListener {
    override fun onCancel() {}
}
