package com.galratra.android.selrator

import android.app.job.JobScheduler
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.selrator.jobs.PunchSyncJob
import java.time.OffsetDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J19 and J20: with the main screen's offline clock entry and no online clock, PunchManager
 * chooses the offline engine; a punch waits encrypted in the punch store at the server's time (the
 * meta's reference time, however far the device's clock is from it), and the scheduled sync job
 * uploads it with its in/out code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class OfflinePunchTest {
    @Test
    fun offlinePunchIsStoredAtTheServersTimeUntilSynced() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.signIn("offline")
        app.openClock(app.offlineClock("Clock in", "clockin"))
        val punchManager = app.appComponent.punchManager
        assertTrue(punchManager.isOfflineMode())

        assertTrue(punchManager.addPunch(punchManager.buildPunch(0)!!).success())

        // The meta came a moment ago, when the server's clock read 10:00 (-05:00).
        val reference = OffsetDateTime.parse("2026-12-14T10:00:00-05:00").toInstant().toEpochMilli()
        assertEquals(reference.toDouble(), punchManager.getPunches().single().serverAdjustedTime.toDouble(), 60_000.0)

        val entries = StartApplication.backend.clock.entries("offline").length()
        assertEquals(PunchSyncJob::class.java.name, app.getSystemService(JobScheduler::class.java).getPendingJob(12346)?.service?.className)
        Robolectric.setupService(PunchSyncJob::class.java).onStartJob(null)
        Start.waitFor { punchManager.getPunchCount() == 0L }
        val entry = StartApplication.backend.clock.entries("offline").getJSONObject(entries)
        assertTrue(entry.getString("entryDateTime"), entry.getString("entryDateTime").startsWith("2026-12-14T10:0"))
        assertEquals("clockin", entry.getJSONObject("actionCode").getString("codeValue"))
    }
}
