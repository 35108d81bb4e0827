/*
 * Works the offline punch store through the ContentResolver, using PunchContentProvider's URI and
 * punch column, and reads counts through the engine that getSelraTorManager returns. It also
 * drives PunchBroadcastReceiver, PunchSyncJob and MetaFetchJob the way the system would: a
 * broadcast, a direct onReceive, or onStartJob on a service set up by Robolectric. The job tests
 * schedule a periodic sync job and then poll the scheduler, 50 times at most with 100 ms between,
 * until the job is gone.
 */
package com.galratra.android.selrator

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start
import com.galratra.android.selrator.jobs.MetaFetchJob
import com.galratra.android.selrator.jobs.PunchSyncJob
import com.galratra.android.selrator.model.PunchContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J20: the offline punch store keeps what the engine counts, the reminder shows while punches
 * wait, and a removed punch leaves the count; a change of the device's time rechecks punching;
 * the background meta job fetches the offline meta with the clock token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class PunchStoreTest {
    @Test
    fun storedPunchIsCountedRemindedAndRemoved() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        // Three bytes stand in the punch column; the count only needs a stored row.
        val values = ContentValues().apply { put(PunchContentProvider.COLUMN_PUNCH, byteArrayOf(1, 2, 3)) }
        val uri = app.contentResolver.insert(PunchContentProvider.CONTENT_URI, values)!!
        val engine = app.getSelraTorManager()
        // A row inserted through the provider is counted by the engine.
        assertEquals(1L, engine.getPunchCount())

        // The reminder alarm's broadcast, delivered as the system delivers it.
        app.sendBroadcast(Intent(app, PunchBroadcastReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        var waited = 0
        // Waits up to about five seconds, since idling the main looper does not wait for the
        // reminder to be posted.
        while (notifications.getNotification(97970797) == null && waited++ < 50) Thread.sleep(100)
        assertNotNull(notifications.getNotification(97970797))
        // The broadcast was held open while the reminder was built off the main thread.
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<PunchBroadcastReceiver>().single()
        assertTrue(shadowOf(receiver).wentAsync())

        // Deleting by the row URI that insert returned removes exactly one row, and the count
        // falls back to 0.
        assertEquals(1, app.contentResolver.delete(uri, null, null))
        assertEquals(0L, engine.getPunchCount())
    }

    @Test
    fun removingOneStoredPunchKeepsTheOthers() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        val values = ContentValues().apply { put(PunchContentProvider.COLUMN_PUNCH, byteArrayOf(1, 2, 3)) }
        val first = app.contentResolver.insert(PunchContentProvider.CONTENT_URI, values)!!
        app.contentResolver.insert(PunchContentProvider.CONTENT_URI, values)
        val punch = PunchContentProvider.COLUMN_PUNCH

        // The where clause matches every row, yet only the row of the given URI may go, so of two
        // rows one is left.
        assertEquals(1, app.contentResolver.delete(first, "$punch is null or $punch is not null", null))
        assertEquals(1L, app.getSelraTorManager().getPunchCount())
    }

    @Test
    fun deviceTimeChangeRechecksOfflinePunching() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.openClock(app.offlineClock("Punch", "punch"))
        val engine = app.appComponent.punchManager.getSelraTorManager()
        assertEquals(SelraTorMessage.OK, engine.getAddPunchAvailabilityStatus())

        // The user turns the automatic time off and sets the clock.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 0)
        // Called directly instead of broadcast, so the recheck is expected to be done when the
        // next assertion runs.
        PunchBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))

        assertEquals(SelraTorMessage.AUTO_TIME_REQUIRED, engine.getAddPunchAvailabilityStatus())
        // Puts automatic time back on after the check.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
    }

    @Test
    fun syncJobWithoutAClockTokenStopsItsSchedule() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        // A meta URL is saved but no sign-in happens, which is the case where the job should
        // cancel its own schedule.
        app.appComponent.preferences.edit().putString("offline_punch_meta_url", "redboxroute/meta").commit()
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A periodic job of one hour, so the only way it leaves the pending list is by being
        // cancelled.
        scheduler.schedule(JobInfo.Builder(12346, ComponentName(app, PunchSyncJob::class.java)).setPeriodic(3_600_000).build())

        Robolectric.setupService(PunchSyncJob::class.java).onStartJob(null)

        var waited = 0
        while (scheduler.getPendingJob(12346) != null && waited++ < 50) Thread.sleep(100)
        assertNull(scheduler.getPendingJob(12346))
    }

    @Test
    fun syncJobStoppedOnceRunsWhenStartedAgain() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        app.appComponent.preferences.edit().putString("offline_punch_meta_url", "redboxroute/meta").commit()
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        scheduler.schedule(JobInfo.Builder(12346, ComponentName(app, PunchSyncJob::class.java)).setPeriodic(3_600_000).build())
        val job = Robolectric.setupService(PunchSyncJob::class.java)

        job.onStopJob(null)
        // Stop is called first, then start on the same instance; the start must still do its work
        // rather than stay stopped.
        job.onStartJob(null)

        var waited = 0
        while (scheduler.getPendingJob(12346) != null && waited++ < 50) Thread.sleep(100)
        assertNull(scheduler.getPendingJob(12346))
    }

    @Test
    fun metaFetchJobTakesTheServersNewMeta() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.openClock(app.offlineClock("Punch", "punch"))
        val engine = app.appComponent.punchManager.getSelraTorManager()

        // Calls offlineClock again, registering new button text on the server; the engine keeps
        // the old text until the job fetches.
        app.offlineClock("Clock in", "clockin") // the server's meta changes
        Robolectric.setupService(MetaFetchJob::class.java).onStartJob(null)

        // Polled because the job fetches the meta asynchronously after onStartJob returns.
        Start.waitFor { engine.getPunchButtonText() == "Clock in" }
        assertEquals("Clock in", engine.getPunchButtonText())
    }
}
