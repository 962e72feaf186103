/*
 * Records that a widget exists: when a broadcast's action equals WidgetPinHelper.action, the
 * "isCreateWg" preference is set to true; other actions are ignored.
 */
package com.bx.scan.bugoo.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import app.core.ui.main.util.AppPreferences
import app.core.ui.main.widget.WidgetPinHelper

class AppWgBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(intent.action,WidgetPinHelper.action)){
            AppPreferences.save(name = "isCreateWg", value = true)
        }
    }
}
