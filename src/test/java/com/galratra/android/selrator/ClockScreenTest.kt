package com.galratra.android.selrator

import com.galratra.android.tap
import android.Manifest
import android.graphics.Rect
import android.os.Looper
import android.app.job.JobScheduler
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.selrator.jobs.MetaFetchJob
import com.galratra.android.selrator.jobs.PunchSyncJob
import com.galratra.android.selrator.ui.SelraTorFragment
import com.galratra.android.ui.BaseActivity
import app.location.LocationTracker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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
        val screen = fragment.requireView()
        // The clock's status, date and time read apart, the message card (for warnings) hidden.
        assertApart(*listOf(R.id.offlineText, R.id.dateText, R.id.timeText, R.id.amPmText, R.id.payPeriodText).map { screen.findViewById<View>(it) }.toTypedArray())
        assertEquals("Offline", screen.findViewById<TextView>(R.id.offlineText).text.toString())
        assertFalse(screen.findViewById<View>(R.id.messageBanner).isShown)
        // The screen's title, over the clock.
        val toolbar = screen.findViewById<Toolbar>(R.id.custom_toolbar)
        assertApart(toolbar, screen.findViewById(R.id.clock_circle))
        assertTrue(toolbar.title.isNotEmpty() && tap(toolbar, toolbar.title.toString()))

        val buttons = screen.findViewById<RecyclerView>(R.id.punchButtonList)
        val button = buttons.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Punch", button.findViewById<TextView>(R.id.label).text.toString())

        tap(button.findViewById<View>(R.id.contentLayout))
        // The punch is stored off the main thread.
        Start.waitFor { punchManager.getPunchCount() != 0L }
        assertEquals(1L, punchManager.getPunchCount())
        assertEquals(1, fragment.mAdapter.itemCount)

        // The log's Edit opens edit mode, and a finger on the punch keeps it.
        assertTrue(tap(screen.findViewById<View>(R.id.editButton)))
        val row = screen.findViewById<RecyclerView>(R.id.logList).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<View>(R.id.swipeButton).isShown)
        tap(row.findViewById<View>(R.id.punchDescription))
        assertEquals(1L, punchManager.getPunchCount())
        // The row's Edit slides it open on its Delete, which takes the waiting punch back.
        tap(row.findViewById<View>(R.id.swipeButton))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        tap(row.findViewById<View>(R.id.deleteButton))
        assertEquals(0L, punchManager.getPunchCount())
        assertEquals(0, fragment.mAdapter.itemCount)

        // The toolbar's back arrow leaves the clock.
        assertTrue(tap(screen.findViewById<View>(R.id.toolbar_back)))
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun eachShownButtonPunchesOffline() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val clock = app.offlineClock("Punch", "punch")
        // Three actions, with no wait between punches.
        StartApplication.backend.clock.metas["/time/v1/offline-meta"] = JSONObject("""
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "${app.associate}"}}, "/data/transforms": [{"itemID": "1"}]},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 0, "actions": [""" +
            listOf("Clock in" to "in", "Start meal" to "meal", "Clock out" to "out").mapIndexed { i, (title, code) ->
                """{"operationID": "%2Fclock", "sequence": ${i + 1}, "geofencingIndicator": false, "links": [{"linkID": "1", "href": "/clock/offline", "title": "$title",
                    "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "$code"}]}]}"""
            }.joinToString() + "]}}}}")
        val host = app.openClock(clock)
        val punchManager = app.appComponent.punchManager

        val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        val rows = (0 until 3).map { buttons.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.contentLayout) }
        assertApart(*rows.toTypedArray())
        (0 until 3).forEach { i ->
            Start.waitFor { buttons.findViewHolderForAdapterPosition(i) != null }
            assertTrue(tap(buttons.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.contentLayout)))
            Start.waitFor { punchManager.getPunchCount() == i + 1L }
        }
        assertEquals(listOf("Clock in", "Start meal", "Clock out"), punchManager.getPunches().sortedBy { it.serverAdjustedTime }.map { it.buttonTitle })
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

    /** J19: the clock screen tells a location permission turned down for good (no rationale to show) from one turned down once. */
    @Test
    fun aLocationPermissionTurnedDownForGoodShowsNoRationale() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val screen = app.openClock(app.offlineClock("Punch", "punch")).requireActivity() as BaseActivity
        val location = LocationTracker.getLocationPermissions()
        assertFalse(screen.shouldShowPermissionsRationale(location))
        location.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        assertTrue(screen.shouldShowPermissionsRationale(location))
    }

    /** Each of [views] shows a part that no other of them covers. */
    private fun assertApart(vararg views: View) {
        val seen = views.map { view -> Rect().also { assertTrue("$view shows", view.isShown && view.getGlobalVisibleRect(it) && !it.isEmpty) } }
        seen.forEachIndexed { i, a -> seen.drop(i + 1).forEach { b -> assertFalse("$a over $b", Rect.intersects(a, b)) } }
    }
}
