package com.galratra.android.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/**
 * Tells the app's home-screen widgets that the notifications they show have changed.
 */
object NotificationWidgetUtils {

    @JvmStatic
    fun notifyWidgetDataChanged(context: Context) {
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
        )
    }

    @JvmStatic
    fun requestWidgetUpdate(context: Context) = notifyWidgetDataChanged(context)
}
