package com.lanlazo.misnap.nfc

import android.app.Activity
import android.os.Looper
import com.lanlazo.misnap.core.MiSnapSettings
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
}
