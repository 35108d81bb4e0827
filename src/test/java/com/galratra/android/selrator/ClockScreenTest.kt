package com.galratra.android.selrator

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
import org.robolectric.annotation.Config

/**
 * J19: the clock screen opens on the punch screen (its navigation graph, component and data
 * bindings) with the punch button that the offline meta offers; a tap punches offline, and the
 * punch waits in the store and shows in the punch log.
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
    }
}
