/*
 * Launches the workflow activity with a CHECK_FRONT step followed by a CHECK_BACK step, both with
 * an empty license key. It then checks that the workflow stops at the first step with a License
 * error, records exactly one result and finishes with RESULT_CANCELED.
 */
package com.lanlazo.misnap.workflow

import android.app.Activity
import com.lanlazo.misnap.core.MiSnapSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapWorkflowActivityTest {

    @Test
    fun checkCaptureWithoutAValidLicenseEndsWithTheLicenseError() {
        // The first step is passed on its own and the rest as an array, which is the queue the
        // activity works through.
        val intent = MiSnapWorkflowActivity.buildIntent(
            RuntimeEnvironment.getApplication(),
            MiSnapWorkflowStep(MiSnapSettings(MiSnapSettings.UseCase.CHECK_FRONT, "")),
            arrayOf(MiSnapWorkflowStep(MiSnapSettings(MiSnapSettings.UseCase.CHECK_BACK, "")))
        )

        val activity = Robolectric.buildActivity(MiSnapWorkflowActivity::class.java, intent).setup().get()

        // Results is static. single() shows that the queued back step never produced a result of
        // its own.
        val result = MiSnapWorkflowActivity.Result.results.single() as MiSnapWorkflowStep.Result.Error
        assertTrue(result.errorResult.error is MiSnapWorkflowError.License)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
