/*
 * Supplies the rows of a home-screen widget's list through Android's RemoteViews service. onCreate
 * fills the two lateinit fields from the application's Dagger component. The inner factory reads
 * both fields each time the widget host calls onDataSetChanged, and loads the notifications for
 * the user id stored under "fcmRegistrationUser". Each row shows one notification's title and
 * body, and its click fill-in intent carries that notification's deeplink and id.
 */
package com.galratra.android.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.injection.DaggerComponentProvider
import app.injection.WidgetComponentFactory
import app.prefs.SplitSharedPreferences
import com.galratra.android.R
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta

/**
 * Gives the notification widget's list its rows: the notifications of the user that push is
 * registered for, newest first.
 */
class NotificationWidgetService : RemoteViewsService() {

    /**
     * Written by injectService in onCreate and read only in onDataSetChanged, which the host calls
     * on a factory that onGetViewFactory returns after the service was created.
     */
    lateinit var notificationRepository: NotificationRepository
    lateinit var splitSharedPreferences: SplitSharedPreferences

    override fun onCreate() {
        super.onCreate()
        // The application object must implement DaggerComponentProvider, or this cast throws
        // ClassCastException.
        val component = (applicationContext as DaggerComponentProvider).getAppComponent()
        WidgetComponentFactory.newBuilder().setComponent(component).build().injectService(this)
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = NotificationRows(this)

    inner class NotificationRows(private val context: Context) : RemoteViewsFactory {
        // Empty until the first onDataSetChanged, so getCount reports 0 before the first load.
        private var rows: List<NotificationWithMeta> = emptyList()

        override fun onCreate() {}

        // Replaces the whole list in one assignment; when no registration user is stored, null is
        // passed to the repository as it is.
        override fun onDataSetChanged() {
            rows = notificationRepository.getNotificationsForWidget(
                splitSharedPreferences.getString("fcmRegistrationUser", null))
        }

        override fun onDestroy() {}

        override fun getCount(): Int = rows.size

        override fun getViewAt(position: Int): RemoteViews {
            // The host asks only for positions in 0 until getCount(), which are indexes into the
            // list loaded last.
            val notification = rows[position].notification
            val views = RemoteViews(context.packageName, R.layout.widget_notification_item)
            views.setTextViewText(R.id.widgetItemTitle, notification.title)
            views.setTextViewText(R.id.widgetItemBody, notification.body)
            // Fill-in extras only take effect when a pending-intent template is set on the
            // collection view that holds these rows.
            views.setOnClickFillInIntent(R.id.widgetItem, Intent()
                .putExtra("Deeplink", notification.deeplink)
                .putExtra("PushMessageId", notification.notificationId))
            return views
        }

        // Returning null lets the host show its default loading view.
        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        // Ids are plain positions, so a row's id can change after a reload, which is why
        // hasStableIds returns false.
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false
    }
}
