package com.welnolor.mobilechat

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.galratra.android.StartApplication
import com.welnolor.mobilechat.bridge.StaticConfiguration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J29: with the app in the background, a live chat asks the host (ChatBridge, the app's notification
 * coordinator) for the agent's reply notification, and schedules its closing notification, which the
 * app's NotificationBroadcastReceiver shows when the alarm fires.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class ChatNotificationTest {
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    private fun notified(text: String, seconds: Int = 5) = screen.waitFor(seconds) {
        shadowOf(screen.activity.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString() == text }
    }

    @Test
    fun agentReplyAndChatClosingNotifyInTheBackground() {
        screen = ChatScreen("live")
        assertTrue(screen.waitFor { ADPChat.getInstance(screen.activity).isInitialize })
        // The host's static configuration turns the chat's local notifications on.
        ADPChat.getInstance(screen.activity).chatConfiguration.staticConfiguration
            .addConfigurationValue(StaticConfiguration.Key.ENABLE_LIVE_LOCAL_NOTIFICATIONS, "on")
        // The user picks a subject and leaves the app; the agent answers while it is in the background.
        assertTrue(screen.texts().toString(), screen.chooseSubject("Payroll"))
        screen.controller.pause()
        // The live chat polls its transcript 1 s after it starts, then every 30 s.
        assertTrue(notified("Agent replied to chat.", 40))

        val alarm = shadowOf(screen.activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        alarm!!.operation!!.send()
        assertTrue(notified("Please return to ADP RUN, your chat session is ending soon."))
    }
}
