/*
 * Keeps the "isCreateWg" preference in step with the widget's lifecycle and passes redraws on. The
 * framework calls onEnabled for the first instance, which sets the flag true. It calls onDisabled
 * after the last instance is removed, which sets it false. onUpdate hands the context to
 * WidgetPinHelper.updateWidget.
 */
package com.bx.scan.bugoo.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import app.core.ui.main.util.AppPreferences
import app.core.ui.main.widget.WidgetPinHelper

class WidgetOneProvider : AppWidgetProvider() {
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        AppPreferences.save(name = "isCreateWg", value = false)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        AppPreferences.save(name = "isCreateWg", value = true)

    }
    @SuppressLint("RemoteViewLayout", "SuspiciousIndentation")
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
            // A null context skips the update, and the appWidgetIds are not passed on.
            context?.let { WidgetPinHelper.updateWidget(it) }
    }
}
