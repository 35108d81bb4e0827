package com.galratra.android.selrator

import com.galratra.android.tap
import android.Manifest
import android.app.job.JobScheduler
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.selrator.jobs.MetaFetchJob
import com.galratra.android.selrator.jobs.PunchSyncJob
import com.galratra.android.selrator.ui.SelraTorFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J19 and J20: from a sign-in, the main screen's clock entries fetch the online meta, whose action
 * the punch screen offers, store the offline meta and schedule the background jobs. The clock
 * screen opens on the punch screen (its navigation graph, component and data bindings) with the
 * punch button that the offline meta offers; a tap punches offline, and the punch waits in the
 * store and shows in the punch log, whose edit mode deletes it. A geofenced punch shows the link
 * to its map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class ClockScreenTest {
    @Test
    fun clockEntriesSetTheClockUp() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        StartApplication.backend.clock.metas["/time/v1/in-meta"] = JSONObject("""
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "${app.associate}"}}, "/data/transforms": [{"itemID": "1"}]},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00",
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "links": [{"linkID": "1", "href": "/clock/in", "method": "POST",
                     "title": "Clock in", "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "in"}]}]}]}}}}""")

        val host = app.openClock(app.offlineClock("Punch", "punch"), app.onlineClock("/time/v1/in-meta"))

        val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        assertEquals("Clock in", buttons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.label).text.toString())
        assertTrue(app.appComponent.punchManager.getSelraTorManager().haveMetaForLastLoggedInUser())
        val jobs = app.getSystemService(JobScheduler::class.java)
        assertEquals(listOf(PunchSyncJob::class.java.name, MetaFetchJob::class.java.name), listOf(12346, 12347).map { jobs.getPendingJob(it)?.service?.className })
    }

    @Test
    fun punchScreenPunchesOffline() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val host = app.openClock(app.offlineClock("Punch", "punch"))
        val punchManager = app.appComponent.punchManager
        val fragment = host.childFragmentManager.fragments.single() as SelraTorFragment
        val buttons = fragment.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        val button = buttons.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Punch", button.findViewById<TextView>(R.id.label).text.toString())

        tap(button.findViewById<View>(R.id.contentLayout))
        // The punch is stored off the main thread.
        Start.waitFor { punchManager.getPunchCount() != 0L }
        assertEquals(1L, punchManager.getPunchCount())
        assertEquals(1, fragment.mAdapter.itemCount)

        // In edit mode the punch log's delete button takes the waiting punch back.
        tap(fragment.requireView().findViewById<View>(R.id.editButton))
        val log = fragment.requireView().findViewById<RecyclerView>(R.id.logList)
        log.measure(0, 0); log.layout(0, 0, 1000, 2000)
        tap(log.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteButton))
        assertEquals(0L, punchManager.getPunchCount())
        assertEquals(0, fragment.mAdapter.itemCount)
    }

    @Test
    fun geofencedPunchShowsTheMapLink() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)

        val host = app.openClock(app.offlineClock("Punch", "punch", geofenced = true))

        val fragment = host.childFragmentManager.fragments.single() as SelraTorFragment
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.mapLinkContainer).visibility)
    }
}
