package com.galratra.android.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Tells the app's home-screen widgets that the notifications they show have changed.
 */
object NotificationWidgetUtils {

    @JvmStatic
    fun notifyWidgetDataChanged(context: Context) {
        // The provider updates only the widgets that the broadcast names.
        val provider = ComponentName(context, NotificationWidgetProvider::class.java)
        val ids = AppWidgetManager.getInstance(context)?.getAppWidgetIds(provider) ?: return
        if (ids.isEmpty()) return
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }

    @JvmStatic
    fun requestWidgetUpdate(context: Context) = notifyWidgetDataChanged(context)
}
