package com.galratra.android.selrator

import com.galratra.android.GalraTraApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J19: with the clock meta on the device and no clock token for online punches, PunchManager
 * chooses the offline engine, and a punch from the first action waits encrypted in the punch store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class OfflinePunchTest {
    private val meta = """
        {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                  "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1"}]},
         "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
             "actions": [{"operationID": "%2Fclock", "sequence": 1, "links": [{"linkID": "1", "href": "/time/clock", "title": "Punch",
                 "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "punch"}]}]}]}}}}
    """.trimIndent()

    @Test
    fun offlinePunchIsStoredUntilSynced() = runBlocking {
        val punchManager = (RuntimeEnvironment.getApplication() as GalraTraApplication).appComponent.punchManager
        punchManager.setUserKey("user-key")
        punchManager.getSelraTorManager().updateOfflineMeta(meta)
        punchManager.setInitialized(true)
        assertTrue(punchManager.isOfflineMode())

        val response = punchManager.addPunch(punchManager.buildPunch(0)!!)

        assertTrue(response.success())
        assertEquals(1L, punchManager.getPunchCount())
        assertEquals("Punch", punchManager.getPunches().single().buttonTitle)
    }
}
