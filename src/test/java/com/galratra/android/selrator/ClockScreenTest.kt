package com.galratra.android.selrator

import android.Manifest
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.selrator.ui.SelraTorFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J19: the clock screen opens on the punch screen (its navigation graph, component and data
 * bindings) with the punch button that the offline meta offers; a tap punches offline, and the
 * punch waits in the store and shows in the punch log, whose edit mode deletes it. A geofenced
 * punch shows the link to its map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class ClockScreenTest {
    @Test
    fun punchScreenPunchesOffline() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val host = app.openClock("Punch", "punch")
        val punchManager = app.appComponent.punchManager
        val fragment = host.childFragmentManager.fragments.single() as SelraTorFragment
        val buttons = fragment.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        val button = buttons.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Punch", button.findViewById<TextView>(R.id.label).text.toString())

        button.findViewById<View>(R.id.contentLayout).performClick()
        // The punch is stored off the main thread.
        Start.waitFor { punchManager.getPunchCount() != 0L }
        assertEquals(1L, punchManager.getPunchCount())
        assertEquals(1, fragment.mAdapter.itemCount)

        // In edit mode the punch log's delete button takes the waiting punch back.
        fragment.requireView().findViewById<View>(R.id.editButton).performClick()
        val log = fragment.requireView().findViewById<RecyclerView>(R.id.logList)
        log.measure(0, 0); log.layout(0, 0, 1000, 2000)
        log.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(0L, punchManager.getPunchCount())
        assertEquals(0, fragment.mAdapter.itemCount)
    }

    @Test
    fun geofencedPunchShowsTheMapLink() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)

        val host = app.openClock("Punch", "punch", geofenced = true)

        val fragment = host.childFragmentManager.fragments.single() as SelraTorFragment
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.mapLinkContainer).visibility)
    }
}
