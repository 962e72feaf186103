/*
 * Handles the revoke-privacy click inside runWithAgreement by showing a PrivacyRevokeDialog kept
 * on the SettingView; on confirm it shows a toast and posts view.exitRunnable to view.exitHandler
 * after 3000 ms.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.widget.Toast
import app.core.ui.main.agreement.runWithAgreement
import app.account.dialog.PrivacyRevokeDialog
import app.util.ClickBinder

class PrivacyRevokeCallback(private val view: SettingView) : ClickBinder.Callback{
    override fun onEventClick() {
        (view.context as Activity).runWithAgreement {
            // The dialog is created once and stored on the view, so later clicks reuse it.
            if (view.revokeDialog == null){
                view.revokeDialog = PrivacyRevokeDialog(view.context as Activity)
            }
            // The listener is set on every click, including clicks that reuse the dialog.
            view.revokeDialog!!.setOnConfirmListener(object : PrivacyRevokeDialog.OnConfirmListener {
                override fun onConfirm() {
                    Toast.makeText(view.context as Activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    view.exitHandler.postDelayed(view.exitRunnable, 3000)
                }
            })
            view.revokeDialog!!.show()
        }
    }
}
