/*
 * Checks when ActivityRatingSolicitationManager schedules its review prompt. The next prompt time
 * is stored as milliseconds in the app component's shared preferences, under RatingConfig's key.
 * The two due-date tests store a past date and a server session, build the manager on a bare
 * activity and start scheduleReviewPrompt. They then poll until the stored date changes and check
 * that it has moved into the future. The new-install test removes the key and checks that
 * construction alone writes a date.
 */
package com.galratra.android.rating

import android.app.Activity
import android.os.Looper
import com.galratra.android.GalraTraApplication
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.ServerSession
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.apache.commons.lang3.time.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J43: a user whose prompt date has passed is asked for a review, and the next prompt moves out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class RatingPromptTest {
    /**
     * Goes back 7 days, then to that week's Thursday. The move within a week is at most 6 days, so
     * the due date always lies at least one day in the past.
     */
    @Test
    fun aDueUserIsPromptedAndTheNextPromptMovesOut() =
        promptsWhenDue(Calendar.getInstance().apply { add(Calendar.DATE, -7); set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY) })

    /**
     * Same shape, but 14 days back and on Monday, so the due date lies at least 8 days in the
     * past.
     */
    @Test
    fun aUserDueOnAMondayIsPromptedOnceAThursdayHasPassed() =
        promptsWhenDue(Calendar.getInstance().apply { add(Calendar.DATE, -14); set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) })

    /** A new install's first prompt is the configured interval, 60 days, away. */
    @Test
    fun aNewInstallsFirstPromptIsTheIntervalAway() {
        val app = GalraTraApplication.appComponent()
        val key = RatingConfig.INSTANCE.nextPromptForReviewDate
        // commit() writes synchronously, so the key is gone before the manager is constructed and
        // reads it.
        app.sharedPreferences.edit().remove(key).commit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        ActivityRatingSolicitationManager(activity, app.reportService, app.telemetry, app.sharedPreferences, app.sessionManager)
        // truncate drops the time of day, so the expected value is midnight 60 days from today,
        // compared exactly with the stored long. The default of 0 means nothing was written.
        val in60Days = DateUtils.truncate(Calendar.getInstance().apply { add(Calendar.DATE, 60) }, Calendar.DATE)
        assertEquals(in60Days.timeInMillis, app.sharedPreferences.getLong(key, 0))
    }

    private fun promptsWhenDue(due: Calendar) {
        val app = GalraTraApplication.appComponent()
        val key = RatingConfig.INSTANCE.nextPromptForReviewDate
        // commit() makes the due date visible before the manager is built.
        app.sharedPreferences.edit().putLong(key, due.timeInMillis).commit()
        app.sessionManager.setServerSession(Gson().fromJson(
            """{"apiServerURL":"http://localhost","associateOID":"A1","orgOID":"O1","encKey":"k"}""", ServerSession::class.java))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // as the main screen builds it and asks once its page is shown
        ActivityRatingSolicitationManager(activity, app.reportService, app.telemetry, app.sharedPreferences, app.sessionManager)
            .scheduleReviewPrompt(CoroutineScope(Job()))

        // the prompt comes 7 seconds later
        val deadline = System.currentTimeMillis() + 15_000
        // Waits while the stored value still equals the due date, idling the main looper every 100
        // ms. The 15 s cap lets the assertion below fail if the value never changes; a rewrite to
        // the same value would also wait out the full cap.
        while (app.sharedPreferences.getLong(key, 0) == due.timeInMillis && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(app.sharedPreferences.getLong(key, 0) > System.currentTimeMillis())
    }
}
