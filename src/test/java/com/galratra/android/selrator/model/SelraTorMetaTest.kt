/*
 * Tests of SelraTorMetaConverter.convertFrom and of the OnlineMeta lookups, on a meta parsed by
 * Gson. The sample has two actions under one operation, Punch and Transfer, with its transforms
 * listed in the reverse order of the action links. The second test parses a meta that holds only
 * the associate default, and checks that a missing clock policy gives an empty time zone offset.
 */
package com.galratra.android.selrator.model

import android.app.Application
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J20: the clock meta from the server becomes the offline punch data (meta refresh). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelraTorMetaTest {

    /**
     * The transforms run "2" then "1", while the links run 1 then 2; only the Transfer link sets a
     * method, PUT.
     */
    private val json = """
        {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                  "/data/eventContext": {"/associateOID": {"default": "AOID1"}},
                  "/data/transforms": [{"itemID": "2"}, {"itemID": "1"}]},
         "data": {"control": {"clockPolicy": {
             "clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
             "validGeoLocations": [{"validGeoLocationID": "G1"}],
             "actions": [
               {"operationID": "%2Fclock", "sequence": 1, "links": [{"linkID": "1", "href": "/time/clock", "title": "Punch",
                 "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "punch"}]}]},
               {"operationID": "%2Fclock", "sequence": 2, "links": [{"linkID": "2", "href": "/time/transfer", "title": "Transfer",
                 "method": "PUT", "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "transfer"}]}]}]}}}}
    """.trimIndent()

    @Test
    fun metaConvertsToOfflinePunchData() {
        val full = Gson().fromJson(json, OnlineMeta::class.java)
        // 42L is passed as the meta download time, as the assertion below confirms.
        val meta = SelraTorMetaConverter.convertFrom(full, 42L)

        val user = meta.selraTorUserData
        assertEquals("AOID1", user.associateOid)
        assertEquals("/time/clock", user.punchCreateUri)
        assertEquals("Punch", user.punchTitle)
        assertEquals("punch", user.actionCodeValue)
        // The offset is the suffix of clockReferenceDateTime.
        assertEquals("-05:00", user.clockReferenceTzOffsetFromUtc)
        assertEquals(120L, user.minimumPunchInterval)
        assertEquals(42L, user.metaDownloadTime)
        // The transfer URI and method come from the action whose actionCode argument is transfer.
        assertEquals("/time/transfer", meta.selraTorTransferData.transferCreateUri)
        assertEquals("PUT", meta.selraTorTransferData.transferHttpMethod)

        // each action gets the transform that its link names, not the one at its position
        val actions = full.getPunchActions("%2Fclock")
        assertEquals(listOf("1", "2"), actions.map { it.transform?.itemID })
        // The action found for these codes is the Transfer one.
        assertTrue(full.getPunchAction("%2Fclock", "transfer", "changework")!!.isActionTransfer())
        // The geolocation is found by its ID in the clock policy's validGeoLocations.
        assertEquals("G1", full.getValidGeolocatonForId("G1")?.validGeoLocationID)
    }

    @Test
    fun metaWithoutAClockPolicyConverts() {
        val full = Gson().fromJson("""{"meta": {"/data/eventContext": {"/associateOID": {"default": "AOID1"}}}}""", OnlineMeta::class.java)

        val user = SelraTorMetaConverter.convertFrom(full, 42L).selraTorUserData

        assertEquals("AOID1", user.associateOid)
        // With no clock policy at all, the offset comes back as an empty string, and conversion
        // does not throw.
        assertEquals("", user.clockReferenceTzOffsetFromUtc)
    }
}
