package com.galratra.android.selrator

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.ViewIds
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.ui.SelraTorFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * J19: the clock screen opens on the punch screen (its navigation graph, component and data
 * bindings) with the punch button that the offline meta offers; a tap punches offline, and the
 * punch waits in the store and shows in the punch log.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class ClockScreenTest {
    private val meta = """
        {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                  "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1"}]},
         "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
             "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": false, "links": [{"linkID": "1", "href": "/clock", "title": "Punch",
                 "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "punch"}]}]}]}}}}
    """.trimIndent()

    @Test
    fun punchScreenPunchesOffline() {
        val punchManager = (RuntimeEnvironment.getApplication() as GalraTraApplication).appComponent.punchManager
        punchManager.setUserKey("user-key")
        punchManager.getSelraTorManager().updateOfflineMeta(meta)
        punchManager.setInitialized(true)

        val activity = Robolectric.buildActivity(SelraTorActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(ViewIds.navHost) as NavHostFragment
        val fragment = host.childFragmentManager.fragments.single() as SelraTorFragment
        val buttons = fragment.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        val button = buttons.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Punch", button.findViewById<TextView>(R.id.label).text.toString())

        button.findViewById<View>(R.id.contentLayout).performClick()
        // The punch is stored off the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (punchManager.getPunchCount() == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(1L, punchManager.getPunchCount())
        assertEquals(1, fragment.mAdapter.itemCount)
    }
}
