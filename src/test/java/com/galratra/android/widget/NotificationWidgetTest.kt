/*
 * Configures a home-screen notification widget, checks that a tap on it opens sign-in, then adds a
 * notification and checks the widget's title and list rows. The steps depend on order: the push
 * user is stored before the notification is added and before notifyWidgetDataChanged runs. The row
 * factory is made only after that, so its onDataSetChanged sees the stored notification. The
 * config screen and the widget views are driven through Robolectric's AppWidgetManager shadow.
 */
package com.galratra.android.widget

import com.galratra.android.tap
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.preference.PreferenceManager
import android.widget.EditText
import android.widget.TextView
import com.galratra.android.R
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.notificationcenter.NotificationsApplication
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.io
import com.galratra.android.notificationcenter.normalizeText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J26: the widget's configuration screen, its update and the rows of the user's notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NotificationsApplication::class)
class NotificationWidgetTest {

    @Test
    fun configuredWidgetShowsTheNotificationsOfThePushUser() {
        val app = RuntimeEnvironment.getApplication() as NotificationsApplication
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Binding id 5 to the provider lets the shadow create and update views for that widget.
        widgets.bindAppWidgetId(5, ComponentName(app, NotificationWidgetProvider::class.java))
        val configure = Intent(app, AdpWidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)
        val config = Robolectric.buildActivity(AdpWidgetConfigActivity::class.java, configure).setup().get()
        config.findViewById<EditText>(R.id.etButtonText).setText("Inbox")
        tap(config.findViewById<android.view.View>(R.id.widgetConfirm))
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        // The button text is stored under a key that ends with the widget id, so widget 5 uses
        // keyButtonText-5.
        assertEquals("Inbox", PreferenceManager.getDefaultSharedPreferences(app).getString("keyButtonText-5", null))
        // A tap on the placed widget opens the app.
        val placed = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setContentView(widgets.getViewFor(5)) }
        tap(placed.findViewById(R.id.widgetEmpty))
        assertEquals(AuthAppActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // The push user is ana, and the notification's userIdHash is the normalized form of ana,
        // so the notification belongs to this user; commit writes synchronously.
        app.getAppComponent().getSharedPreferences().edit().putString("fcmRegistrationUser", "ana").commit()
        io {
            app.getAppComponent().getNotificationCenter().addNotification(notificationId = "m1", title = "Time off",
                body = "Approved", categoryName = "timeoffRequest", deepLink = "/timeoff", userIdHash = "ana".normalizeText())
        }
        NotificationWidgetUtils.notifyWidgetDataChanged(app)
        // Runs pending main-looper work so the widget update is applied before its title is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Notifications", widgets.getViewFor(5).findViewById<TextView>(R.id.widgetTitle).text.toString())

        val service = Robolectric.buildService(NotificationWidgetService::class.java).create().get()
        // The factory is made for widget 5; the count of 1 after onDataSetChanged is the single
        // stored notification.
        val rows = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5))
        io { rows.onDataSetChanged() }
        assertEquals(1, rows.count)
        // apply inflates the row's RemoteViews so its body text can be read.
        val row = rows.getViewAt(0).apply(app, null)
        assertEquals("Approved", row.findViewById<TextView>(R.id.widgetItemBody).text.toString())
    }
}
