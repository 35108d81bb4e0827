/*
 * Runs a CHECK_FRONT session with an empty license through MiSnapController, feeding the same
 * blank grayscale frame twice. The session ends with the document analyzer's license failure in
 * errorResult, while feedback and frameResult stay null.
 */
package com.lanlazo.misnap.controller

import android.app.Activity
import android.os.Looper
import android.util.Size
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapControllerTest {

    @Test
    fun aCheckSessionWithoutAValidLicenseEndsWithTheDocumentAnalyzersLicenseFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = MiSnapController(activity, MiSnapSettings(MiSnapSettings.UseCase.CHECK_FRONT, ""))
        val frame = Frame(ByteArray(64 * 48), Size(64, 48), ColorSpace.GRAY.value)

        // runBlocking returns only after both frame analyses have finished.
        runBlocking { controller.analyzeFrame(frame); controller.analyzeFrame(frame) }
        // Runs pending main-looper work so that values posted to the controller's observable
        // results are set before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            MiSnapController.ErrorResult.DocumentAnalysis(MiSnapDocumentAnalyzer.Result.Failure.License("License key is missing")),
            controller.errorResult.value
        )
        assertNull(controller.feedback.value)
        assertNull(controller.frameResult.value)
        // Frees the controller's analyzers once the test has finished with them.
        controller.release()
    }
}
