package com.lanlazo.misnap.nfc

import android.app.Activity
import android.os.Looper
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SecurityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapNfcReaderTest {

    @Test
    fun chipReadWithoutAValidLicenseEndsWithTheLicensingError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reader = MiSnapNfcReader(activity)
        val settings = MiSnapSettings(MiSnapSettings.UseCase.NFC, "")

        reader.start(activity, settings)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(reader.getErrorEvents().value is MiSnapNfcReader.Error.Licensing)
        assertNull(reader.getCompletedEvent().value)
    }

    @Test
    fun paceComesFirstOutsideTheExceptedCountriesAndPrefersChipAuthenticationMapping() {
        val reader = MiSnapNfcReader(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertTrue(reader.documentSupportsPaceUnlock(MrzData("X1234567", "800101", "300101", "NLD", "P")))
        assertFalse(reader.documentSupportsPaceUnlock(MrzData("X1234567", "800101", "300101", "ITA", "P")))
        assertFalse(reader.documentSupportsPaceUnlock(Mrz1Line("D1SWE1234567890")))

        val gm = PACEInfo(SecurityInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        val cam = PACEInfo(SecurityInfo.ID_PACE_ECDH_CAM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        val im = PACEInfo(SecurityInfo.ID_PACE_ECDH_IM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1)
        assertEquals(cam, ChipReader().selectPaceInfo(listOf(gm, cam, im)))
        assertEquals(im, ChipReader().selectPaceInfo(listOf(gm, im)))
    }
}
