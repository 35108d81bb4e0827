/*
 * Covers the NFC reader's decisions that do not need a chip. These are the licensing error that
 * start() reports with an empty key, which documents get a PACE unlock, and which PACEInfo
 * ChipReader picks. It also covers the chip location looked up from country JSON by validity
 * periods. Finally, it checks how the EU driving licence files are parsed from TLV bytes that the
 * tests build with TLVOutputStream. Each test constructs its own reader or parser, and no state is
 * shared between them.
 */
package com.lanlazo.misnap.nfc

import android.app.Activity
import android.os.Looper
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.nfc.document.DocumentFileReader
import com.lanlazo.misnap.nfc.document.EuDlData
import com.lanlazo.misnap.nfc.document.LdsDocumentReader
import com.lanlazo.misnap.nfc.util.NfcDocumentUtil
import net.sf.scuba.tlv.TLVOutputStream
import org.bouncycastle.util.encoders.Hex
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SecurityInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayOutputStream
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapNfcReaderTest {

    @Test
    fun chipReadWithoutAValidLicenseEndsWithTheLicensingError() {
        // setup() drives the activity through create, start and resume, so the reader gets a
        // resumed activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reader = MiSnapNfcReader(activity)
        val settings = MiSnapSettings(MiSnapSettings.UseCase.NFC, "")

        // start() does its work through the main looper, so nothing is reported until the looper
        // is idled.
        reader.start(activity, settings)
        // Running the queued work here lets the LiveData values below be read synchronously.
        shadowOf(Looper.getMainLooper()).idle()

        // The error event carries the Licensing case, and the completed event stays null, so no
        // chip data is produced without a license.
        assertTrue(reader.getErrorEvents().value is MiSnapNfcReader.Error.Licensing)
        assertNull(reader.getCompletedEvent().value)
    }

    @Test
    fun paceComesFirstOutsideTheExceptedCountriesAndPrefersChipAuthenticationMapping() {
        val reader = MiSnapNfcReader(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A passport issued by NLD is eligible for PACE.
        assertTrue(reader.documentSupportsPaceUnlock(MrzData("X1234567", "800101", "300101", "NLD", "P")))
        // ITA is one of the excepted countries, so the same passport data issued there gets no
        // PACE unlock.
        assertFalse(reader.documentSupportsPaceUnlock(MrzData("X1234567", "800101", "300101", "ITA", "P")))
        // A single-line MRZ, as built by Mrz1Line, is not eligible for PACE.
        assertFalse(reader.documentSupportsPaceUnlock(Mrz1Line("D1SWE1234567890")))

        // The three PACEInfos share version 2 and the NIST P-256 parameter id and differ only in
        // mapping (GM, CAM, IM), so only the mapping decides the choice.
        val gm = PACEInfo(SecurityInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        val cam = PACEInfo(SecurityInfo.ID_PACE_ECDH_CAM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        val im = PACEInfo(SecurityInfo.ID_PACE_ECDH_IM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        // CAM wins even though it is listed second.
        assertEquals(cam, ChipReader().selectPaceInfo(listOf(gm, cam, im)))
        // With no CAM on offer, IM is chosen over GM even though GM is listed first.
        assertEquals(im, ChipReader().selectPaceInfo(listOf(gm, im)))
    }

    @Test
    fun theChipLocationGoesByADocTypesLongestValidityPeriodInYearsAndMonths() {
        // 5 years 11 months is longer than 5 years 6 months: the 2020 design's passports expire
        // 2025-12 at the earliest, so one expiring 2025-09 is of the 2010 design.
        val json = """[{"name":"UTO","docTypes":[
            {"type":["P"],"date":"2020-01-01","chipLocation":"back","validityPeriods":{"0-17":"5.6","18+":"5.11"}},
            {"type":["P"],"date":"2010-01-01","chipLocation":"front","validityPeriods":{"18+":"10"}}]}]"""

        // The MRZ expiry is 250901 in YYMMDD form. Both entries match the country UTO and type P,
        // so only the validity-period arithmetic can pick the 2010 entry's FRONT location.
        assertEquals(NfcDocumentUtil.ChipLocation.FRONT,
            NfcDocumentUtil.getNfcDocumentChipLocation(json, MrzData("X1234567", "800101", "250901", "UTO", "P")))
    }

    @Test
    fun anEuDrivingLicencesLicenceGroupIsReadWithItsVehicleCategories() {
        // Builds the EU licence data group in memory: an outer 0x61 template holding a 0x5F02
        // group of holder fields and a 0x7F63 group of vehicle categories.
        val bytes = ByteArrayOutputStream()
        with(TLVOutputStream(bytes)) {
            // writeValue both sets the length and closes the primitive element that writeTag
            // opened.
            fun value(tag: Int, data: ByteArray) { writeTag(tag); writeValue(data) }
            // A tag written without a value opens a constructed element, whose length is filled in
            // by the matching writeValueEnd.
            writeTag(0x61)
            value(0x5F01, "e1-00".toByteArray())
            writeTag(0x5F02)
            value(0x5F03, "NLD".toByteArray()); value(0x5F04, "DOE".toByteArray()); value(0x5F05, "JANE".toByteArray())
            // The dates are packed decimal, so "12031985" becomes the four bytes 12 03 19 85. The
            // reader must turn them back into the same digit string, as the assertion on
            // dateOfBirth shows.
            value(0x5F06, Hex.decode("12031985")); value(0x5F07, "AMSTERDAM".toByteArray())
            value(0x5F0A, Hex.decode("01022020")); value(0x5F0B, Hex.decode("01022030"))
            value(0x5F0C, "RDW".toByteArray()); value(0x5F0E, "5123456789".toByteArray())
            // Closes the 0x5F02 holder group, so the next tag is a sibling inside 0x61.
            writeValueEnd()
            writeTag(0x7F63)
            value(0x02, byteArrayOf(1))
            // A category entry is semicolon-separated: the code "B", the packed start date, the
            // packed end date, then three empty fields. It must come back as VehicleCategory("B",
            // "01022020", "01022030").
            value(0x87, "B;".toByteArray() + Hex.decode("01022020") + ";".toByteArray() + Hex.decode("01022030") + ";;;".toByteArray())
            writeValueEnd()
            // Closes the outer 0x61 template.
            writeValueEnd()
            // Flushes the TLV stream so that bytes holds the complete encoding before it is read.
            flush()
        }

        // read() returns a general type, and the cast fails the test if the EU_DL doc type yields
        // anything other than EuDlData.
        val licence = LdsDocumentReader(MiSnapSettings.Nfc.Advanced.DocType.EU_DL, bytes.toByteArray().inputStream()).read() as EuDlData

        assertEquals("5123456789", licence.documentNumber)
        assertEquals("JANE", licence.firstName)
        assertEquals("DOE", licence.lastName)
        assertEquals("12031985", licence.dateOfBirth)
        // Exactly one category is expected, with its dates rendered as digit strings.
        assertEquals(listOf(MiSnapNfcReader.ChipData.EuDl.VehicleCategory("B", "01022020", "01022030")), licence.vehicleCategories)
    }

    @Test
    fun anEuDrivingLicencesTagListKeepsItsDataGroups() {
        val bytes = ByteArrayOutputStream()
        with(TLVOutputStream(bytes)) {
            // A 0x60 template holding a version string and a 0x5C list of data group tags.
            writeTag(0x60)
            writeTag(0x5F01); writeValue("0100".toByteArray())
            // The 0x5C value lists the data group tags 0x61 and 0x6C, one byte each.
            writeTag(0x5C); writeValue(byteArrayOf(0x61, 0x6C))
            writeValueEnd()
            flush()
        }

        // getSummary() can return null, and the !! makes a failed parse fail the test.
        val summary = DocumentFileReader(MiSnapSettings.Nfc.Advanced.DocType.EU_DL, bytes.toByteArray().inputStream()).getSummary()!!

        // Each listed tag byte comes back as an Int, in the order it was written.
        assertArrayEquals(intArrayOf(0x61, 0x6C), summary.dataGroups)
    }
}
