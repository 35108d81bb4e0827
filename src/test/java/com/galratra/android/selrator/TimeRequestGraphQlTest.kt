/*
 * Robolectric tests that drive two GraphQL calls through to the backend held by StartApplication.
 * The first carries a time-off decision as intent extras into IntentForwardingActivity. The second
 * sends a location-tracking consent through the punch store. Each test signs in through
 * ClockApplication, starts the call, then polls with Start.waitFor until the backend or the
 * callback shows a result, and only then asserts. The last test rate-limits the GraphQL path and
 * checks that the failure callback still runs on the main looper.
 */
package com.galratra.android.selrator

import android.content.Intent
import android.os.Looper
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.ui.IntentForwardingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URI

/**
 * J23: a time-off review chosen on its push notification goes through IntentForwardingActivity and
 * TimeRequestManager to the GraphQL API, and so does a location-tracking consent, which the
 * server confirms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class TimeRequestGraphQlTest {
    /**
     * A getter reads the backend on every access, so each test sees whatever StartApplication
     * holds at that moment, not a value captured when the test object was built.
     */
    private val backend get() = StartApplication.backend

    @Test
    fun timeOffReviewFromItsNotificationIsPosted() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.signIn("manager")
        val intent = Intent(app, IntentForwardingActivity::class.java).putExtra("actionable", true)
            .putExtra("associateOID", "AOID1").putExtra("timeOffRequestID", "req-1").putExtra("actionStatusCode", "approved")

        // Only create() is run, so the review has to be posted from the activity's creation alone.
        Robolectric.buildActivity(IntentForwardingActivity::class.java, intent).create()

        // The post completes off the test's thread, so the entry is polled; it holds the
        // actionStatusCode extra, here "approved".
        Start.waitFor { backend.timeOffReviews["req-1"] != null }
        assertEquals("approved", backend.timeOffReviews["req-1"])
    }

    @Test
    fun acceptedLocationConsentIsConfirmed() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.signIn("clerk")
        // Removing any earlier geoLocation entry means the check for "a" below can pass only if
        // this send wrote it.
        backend.consents.remove("geoLocation")
        var accepted: Boolean? = null

        // The callback gets the server's answer; accepted stays null until then, which is what the
        // waitFor below watches.
        app.appComponent.punchStore.sendLocationTrackingConsent(true, "office") { accepted = it }

        Start.waitFor { accepted != null }
        assertEquals(true, accepted)
        assertEquals("a", backend.consents["geoLocation"])
    }

    @Test
    fun failedLocationConsentIsReportedOnTheMainThread() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.signIn("clerk")
        val timeRequests = app.appComponent.punchStore
        // buildGraphqlUrl(null) gives the full endpoint URL; only its path is kept, as the key
        // that the rate limit is set and removed under.
        val graphql = URI(timeRequests.buildGraphqlUrl(null)).path
        backend.rateLimits[graphql] = 0 // the server answers 429
        var onMainThread: Boolean? = null

        try {
            timeRequests.sendLocationTrackingConsent(true, "office") {
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
            }
            Start.waitFor { onMainThread != null }
        } finally {
            backend.rateLimits.remove(graphql)
        }
        assertEquals(true, onMainThread)
    }
}
