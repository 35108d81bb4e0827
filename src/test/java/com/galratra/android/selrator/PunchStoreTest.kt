package com.galratra.android.selrator

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.galratra.android.GalraTraApplication
import com.galratra.android.selrator.model.PunchContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J20: the offline punch store keeps what the engine counts, the reminder shows while punches
 * wait, and a removed punch leaves the count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class PunchStoreTest {
    @Test
    fun storedPunchIsCountedRemindedAndRemoved() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        val values = ContentValues().apply { put(PunchContentProvider.COLUMN_PUNCH, byteArrayOf(1, 2, 3)) }
        val uri = app.contentResolver.insert(PunchContentProvider.CONTENT_URI, values)!!
        val engine = app.getSelraTorManager()
        assertEquals(1L, engine.getPunchCount())

        PunchBroadcastReceiver().onReceive(app, Intent("com.galratra.android.selrator.REMINDER"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        var waited = 0
        while (notifications.getNotification(97970797) == null && waited++ < 50) Thread.sleep(100)
        assertNotNull(notifications.getNotification(97970797))

        assertEquals(1, app.contentResolver.delete(uri, null, null))
        assertEquals(0L, engine.getPunchCount())
    }
}
