/*
 * Builds every home-screen widget from one layout. onReceive injects the lateinit dependencies
 * before the base class dispatches the broadcast, so onUpdate can use them. onUpdate then sets
 * localized title and empty texts, binds the list to NotificationWidgetService and attaches a
 * click template. Once every widget has been updated, it asks the manager to reload the list data.
 */
package com.galratra.android.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import analytics2.AnalyticsTracker
import app.injection.DaggerComponentProvider
import app.injection.WidgetComponentFactory
import app.localization.LocalizationManager
import app.prefs.SplitSharedPreferences
import com.galratra.android.R
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.ui.IntentForwardingActivity

/**
 * The home-screen widget of the notification center: each widget lists the signed-in user's
 * notifications through [NotificationWidgetService]; a tap opens the notification's deep link
 * through [IntentForwardingActivity], which marks it read.
 */
class NotificationWidgetProvider : AppWidgetProvider() {

    lateinit var localizationManager: LocalizationManager
    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var notificationRepository: NotificationRepository
    lateinit var splitSharedPreferences: SplitSharedPreferences

    /**
     * Injection runs on every broadcast before super.onReceive, because AppWidgetProvider calls
     * onUpdate from there and onUpdate reads localizationManager; reading a lateinit property
     * before injection throws.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The cast fails with a ClassCastException unless the application implements
        // DaggerComponentProvider.
        val component = (context.applicationContext as DaggerComponentProvider).getAppComponent()
        WidgetComponentFactory.newBuilder().setComponent(component).build().injectProvider(this)
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // An empty id array updates nothing, and the notify call after the loop then covers no
        // widgets.
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_notifications)
            views.setTextViewText(R.id.widgetTitle,
                localizationManager.getLocalizedString("AND_notificationCenter", R.string.notificationCenter))
            views.setTextViewText(R.id.widgetEmpty,
                localizationManager.getLocalizedString("AND_widgetNoNotifications", R.string.widgetNoNotifications))
            // The widget id rides along as an extra, so the service can tell which widget it is
            // serving.
            views.setRemoteAdapter(R.id.widgetList, Intent(context, NotificationWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
            views.setEmptyView(R.id.widgetList, R.id.widgetEmpty)
            // Each row fills in its deep link and message id (NotificationWidgetService).
            val open = Intent(context, IntentForwardingActivity::class.java)
            // With appWidgetId as the request code, each widget gets its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_MUTABLE lets each row's
            // fill-in intent add its own extras.
            views.setPendingIntentTemplate(R.id.widgetList, PendingIntent.getActivity(context, appWidgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        // Called once for all the ids after the loop, so each widget's list asks its factory for
        // fresh rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetList)
    }
}
