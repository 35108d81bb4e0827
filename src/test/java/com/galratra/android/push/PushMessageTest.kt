/*
 * Robolectric tests drive the push listener service, the push registry's alarm scheduling and the
 * backend token registration, then check what they leave behind in the shadowed notification and
 * alarm managers, app broadcasts, shared preferences and the app's fake backend. Each test builds
 * its own service with Robolectric.buildService and calls onMessageReceived or onNewToken
 * directly. Outcomes are checked inside await instead of straight after the call, and repository
 * reads go through io. The preferences field is the app component's own store, so tests read flags
 * and registration values written by the code under test.
 */
package com.galratra.android.push

import android.app.NotificationManager
import app.util.Utils
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import com.galratra.android.notificationcenter.NotificationsApplication
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.await
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.io
import com.galratra.android.ui.IntentForwardingActivity
import com.galratra.android.widget.NotificationWidgetProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J25: push messages through the listener service and the coordinator, and the token's registration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NotificationsApplication::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication() as NotificationsApplication
    private val preferences = app.getAppComponent().getSharedPreferences()

    @Test
    fun aMessageIsPostedOpeningTheLauncherSavedAndTheWidgetUpdated() {
        // The registration user is set to "ana", the same user whose unread count is checked after
        // the message arrives.
        preferences.edit().putString("fcmRegistrationUser", "ana").commit()
        // Widget id 7 is bound to NotificationWidgetProvider, so a widget exists for the
        // ACTION_APPWIDGET_UPDATE broadcast checked at the end.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, ComponentName(app, NotificationWidgetProvider::class.java))
        // The single channel "timeoff" lists category "timeoffRequest", which is the category the
        // message below carries; the posted notification's channel id and the created channel's
        // name "Time off" are expected from this JSON.
        FirebaseRemoteConfig.getInstance().setValue("android_notifications", """{"channels": [{"id": "timeoff",
            "name": "Time off", "token": "TB_timeoff", "icon": "", "action": "", "importance": 4,
            "categories": ["timeoffRequest"]}]}""")
        // Activated before the service is built, so the channel list is in effect when the message
        // is handled.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val service = Robolectric.buildService(AdpFcmListenerService::class.java).create().get()

        service.onMessageReceived(RemoteMessage(mapOf("messageId" to "m1", "title" to "Time off",
            "body" to "Approved", "category" to "timeoffRequest", "o" to "/timeoff")))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(await { manager.allNotifications.size == 1 })
        assertEquals("timeoff", manager.allNotifications[0].channelId)
        assertTrue(manager.notificationChannels.any { it.id == "timeoff" && it.name.toString() == "Time off" })
        // The first shadowOf unwraps the notification's content PendingIntent and the second
        // unwraps the Intent it saved, whose target class is compared.
        val tap = shadowOf(shadowOf(manager.allNotifications[0].contentIntent).savedIntent)
        assertEquals(IntentForwardingActivity::class.java.name, tap.intentClass.name)
        val repository = app.getAppComponent().getNotificationCenter()
        // The unread count is read through io and polled by await until the saved message shows up
        // for "ana".
        assertTrue(await { io { repository.getUnreadCount("ana") } == 1 })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
    }

    @Test
    fun aConfigStateMessageOnlyRaisesTheUrgentUpdateFlag() {
        val service = Robolectric.buildService(AdpFcmListenerService::class.java).create().get()
        // A message with CONFIG_STATE only sets rc_urgent_update; even with a title, no
        // notification is posted.
        service.onMessageReceived(RemoteMessage(mapOf("CONFIG_STATE" to "STALE", "title" to "Update")))
        assertTrue(preferences.getBoolean("rc_urgent_update", false))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(manager.allNotifications.isEmpty())
    }

    @Test
    fun aTimeOffRequestCarriesAcceptAndRejectForAUserWithAClockToken() {
        app.signIn("ana")
        // The token has scope mobile_clock and expires one hour ahead (3_600_000 ms), stored as a
        // JSON string inside the tokens array under "mobile_auth_tokens" plus Utils.md5 of the
        // user.
        val clock = JSONObject().put("scope", "mobile_clock").put("expireDateTime", System.currentTimeMillis() + 3_600_000)
        app.getAppComponent().getLocalStore().edit().putString("mobile_auth_tokens" + Utils.md5("ana"),
            JSONObject().put("tokens", org.json.JSONArray().put(clock.toString())).toString()).commit()
        val service = Robolectric.buildService(AdpFcmListenerService::class.java).create().get()

        // The two data-action keys, numbered 01 and 02, are expected to become the Accept and
        // Reject actions in that order, each carrying its codeValue as actionStatusCode.
        service.onMessageReceived(RemoteMessage(mapOf("messageId" to "m2", "title" to "Time off", "body" to "Ana asks for Friday",
            "data-timeOffRequestID" to "TOR-1", "data-action-01-reviewStatusCode-codeValue" to "approved",
            "data-action-02-reviewStatusCode-codeValue" to "rejected")))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(await { manager.allNotifications.size == 1 })
        val actions = manager.allNotifications[0].actions
        assertEquals(listOf("Accept", "Reject"), actions.map { it.title.toString() })
        // actions[1] is Reject, so its saved intent holds the request id and the "rejected" code.
        val reject = shadowOf(actions[1].actionIntent).savedIntent
        assertEquals("TOR-1", reject.getStringExtra("timeOffRequestID"))
        assertEquals("rejected", reject.getStringExtra("actionStatusCode"))
    }

    @Test
    fun anEarlierTimeOffRequestsRejectStillCarriesItsOwnRequest() {
        app.signIn("ana")
        val clock = JSONObject().put("scope", "mobile_clock").put("expireDateTime", System.currentTimeMillis() + 3_600_000)
        app.getAppComponent().getLocalStore().edit().putString("mobile_auth_tokens" + Utils.md5("ana"),
            JSONObject().put("tokens", org.json.JSONArray().put(clock.toString())).toString()).commit()
        val service = Robolectric.buildService(AdpFcmListenerService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Two requests are posted one after the other; each pass waits until the notification
        // count reaches n + 1 (1, then 2) before the next message is sent.
        for ((n, request) in listOf("TOR-1", "TOR-2").withIndex()) {
            service.onMessageReceived(RemoteMessage(mapOf("messageId" to "m$n", "title" to "Time off", "body" to "Ana asks ($request)",
                "data-timeOffRequestID" to request, "data-action-01-reviewStatusCode-codeValue" to "approved",
                "data-action-02-reviewStatusCode-codeValue" to "rejected")))
            assertTrue(await { manager.allNotifications.size == n + 1 })
            Thread.sleep(5)
        }

        // Android reuses the extras of matching PendingIntents, so this checks that the first
        // notification's Reject still names TOR-1 after TOR-2 was posted.
        val first = manager.allNotifications.single { it.extras.getString("android.text") == "Ana asks (TOR-1)" }
        assertEquals("TOR-1", shadowOf(first.actions[1].actionIntent).savedIntent.getStringExtra("timeOffRequestID"))
    }

    @Test
    fun aScheduledNotificationIsPostedWhenItsAlarmFires() {
        // Schedules the notification 60_000 ms ahead under id 42.
        app.getAppComponent().getPushRegistry()
            .scheduleNotificationDelayed(ADPNotification(title = "Chat", body = "The agent left"), 60_000, 42)

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).nextScheduledAlarm!!
        // The alarm's PendingIntent is sent by hand instead of moving the clock forward.
        alarm.operation!!.send()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(await { manager.allNotifications.size == 1 })
        assertEquals("The agent left", manager.allNotifications[0].extras.getString("android.text"))
    }

    @Test
    fun theTokenIsRegisteredWithTheBackendForTheSignedInUser() {
        app.signIn("ana")
        // A random cookie value is mapped to "ana" in the fake backend's sessions and stored as
        // SMSESSION for localhost with path "/".
        val cookie = java.util.UUID.randomUUID().toString()
        app.backend.sessions[cookie] = "ana"
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val network = app.getAppComponent().getRetryPolicy()
        (java.net.CookieHandler.getDefault() as java.net.CookieManager).cookieStore
            .add(java.net.URI("http://localhost/"), java.net.HttpCookie("SMSESSION", cookie).apply { path = "/" })

        // Registration runs in GlobalScope, so its backend call is awaited below.
        PushBackendRegistration.registerForPushNotifications(activity, kotlinx.coroutines.GlobalScope,
            app.getAppComponent().getSessionManager(), network, app.getAppComponent().getLocalStore(),
            app.getAppComponent().getTelemetry(), com.google.gson.Gson())

        // The backend keeps each registration body under the device token; that body's
        // applicationDeviceRegistration.device.deviceID.id must equal the token.
        val token = FirebaseMessaging.getInstance().token.result
        assertTrue(await { app.backend.pushRegistrations.containsKey(token) })
        val device = JSONObject(app.backend.pushRegistrations.getValue(token))
            .getJSONObject("applicationDeviceRegistration").getJSONObject("device")
        assertEquals(token, device.getJSONObject("deviceID").getString("id"))
        // After registering, the preferences hold the user and a non-empty token.
        assertEquals("ana", preferences.getString("fcmRegistrationUser", null))
        assertFalse(preferences.getString("fcmRegistrationToken", null).isNullOrEmpty())

        // A refreshed token is kept for the next registration, and the config-update topic followed.
        Robolectric.buildService(AdpFcmListenerService::class.java).create().get().onNewToken("refreshed")
        // onNewToken's write is awaited, since the stored token only changes to "refreshed" after
        // the call returns.
        assertTrue(await { preferences.getString("fcmRegistrationToken", null) == "refreshed" })
        assertTrue(FirebaseMessaging.getInstance().topics.contains(com.galratra.android.remoteconfig.RemoteConfigRepo.getRemoteConfigUpdateKey()))
    }
}
