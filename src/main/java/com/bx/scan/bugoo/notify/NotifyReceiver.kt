/*
 * Receives clear_activity_action and, when ForegroundService is running, asks its live instance to
 * repost the notification. The companion holds one registered receiver so unregister detaches it
 * once.
 */
package com.bx.scan.bugoo.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bx.scan.bugoo.app.MyApplication

import app.core.ui.main.agreement.isServiceRunning

const val clear_activity_action = "clear_activity_action"
class NotifyReceiver() : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (clear_activity_action == intent?.action) {
            if (isServiceRunning(
                    MyApplication.getInstance(),
                    ForegroundService::class.java
                )) {
                ForegroundService.instance?.update()
            }
        }
    }

    companion object {
        var receiver: NotifyReceiver? = null
        fun unregister(context: Context) {
            //注销广播
            if (receiver != null) {
                context.unregisterReceiver(receiver)
                // Clearing the reference keeps a repeated call from unregistering the same
                // receiver twice, which would throw.
                receiver = null
            }
        }
    }
}
