package com.galratra.android.selrator

import com.galratra.android.tap
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.widget.Button
import androidx.test.platform.app.InstrumentationRegistry
import app.deeplink.GsonProvider
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.ControllerToInvoke
import com.galratra.android.selrator.jobs.PunchSyncJob
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment
import com.galratra.android.ui.MainActivity
import java.time.OffsetDateTime
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * J19 and J20: with the main screen's offline clock entry and no online clock, PunchManager
 * chooses the offline engine; a punch waits encrypted in the punch store at the server's time (the
 * meta's reference time, however far the device's clock is from it), and the scheduled sync job
 * uploads it with its in/out code. J21: punches and a transfer stored offline are each uploaded
 * once after the online entry, the transfer to the meta's transfer link.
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

    @Test
    fun storedPunchesAndTransferAreUploadedOnceAfterTheOnlineEntry() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        app.signIn("returning")
        val offline = app.offlineClock("Clock in", "clockin", transforms = app.departments)
        // Clock out and a transfer beside clock in, at their own links, punches allowed back to back.
        val policy = backend.clock.metas["/time/v1/offline-meta"]!!.getJSONObject("data").getJSONObject("control").getJSONObject("clockPolicy").put("minimumPunchInterval", 0)
        listOf("clockout" to "/clock/offline", "transfer" to "/clock/transfer").forEachIndexed { i, (code, href) ->
            policy.getJSONArray("actions").put(JSONObject("""{"operationID": "%2Fclock", "sequence": ${i + 2}, "links": [{"linkID": "1", "href": "$href",
                "title": "$code", "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "$code"}]}]}"""))
        }
        val host = app.openClock(offline)
        val punchManager = app.appComponent.punchManager
        assertTrue(punchManager.addPunch(punchManager.buildPunch(0)!!).success())
        assertTrue(punchManager.addPunch(punchManager.buildPunch(1)!!).success())
        // A tag's transfer opens the form with its department, submitted to the punch screen.
        val tag = Uri.parse(ClockTransferUrlHelper.buildTransferUrl(listOf(LaborAllocation(ListItem("Department"), ListItem("D1")))))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.requireActivity(), Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, tag))
        ShadowLooper.idleMainLooper()
        val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
        tap(form.requireView().touchables.filterIsInstance<Button>().single())
        Start.waitFor { punchManager.getPunchCount() == 3L }

        val posted = backend.requests.size
        val entered = backend.clock.entries("returning").length()
        // The main screen opens with no network; the network is back when its online clock entry is tapped.
        val connected = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        network.setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        network.setActiveNetworkInfo(connected)
        GsonProvider.gson.fromJson(app.onlineClock("/time/v1/offline-meta"), ControllerToInvoke::class.java).controller!!.invoke(main)
        Start.waitFor { punchManager.isOnlineMode() && punchManager.hasNoPunches() }
        val links = backend.requests.toTypedArray().drop(posted).filter { it.method == "POST" && app.associate in it.body.clone().readUtf8() }
            .map { it.requestLine.split(' ')[1].substringAfterLast('/') }
        val entries = backend.clock.entries("returning").let { e -> (entered until e.length()).map { e.getJSONObject(it) } }
        assertEquals(listOf("offline" to "clockin", "offline" to "clockout", "transfer" to "transfer"),
            links.zip(entries.map { it.getJSONObject("actionCode").getString("codeValue") }))
        assertEquals("D1", entries[2].getJSONArray("laborAllocations").getJSONObject(0).getJSONObject("allocationCode").getString("codeValue"))
    }
}
