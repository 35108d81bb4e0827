package com.galratra.android.selrator

import android.content.Intent
import app.events.ActionRequestInput
import app.events.CodeInput
import app.events.UserConsentTimeRequest
import app.events.UserInput
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional.Companion.present
import com.galratra.android.PostLocationTrackingConsentTimeMutation
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.ui.IntentForwardingActivity
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J23: a time-off review chosen on its push notification goes through IntentForwardingActivity and
 * TimeRequestManager to the GraphQL API; the location-tracking consent goes as the app's mutation
 * and input adapters build it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class TimeRequestGraphQlTest {
    private val backend get() = StartApplication.backend
    private val client by lazy { ApolloClient.Builder().serverUrl("http://localhost:${backend.port}/myadpapi/scoped/graphql").build() }

    @Test
    fun timeOffReviewFromItsNotificationIsPosted() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        app.signedInBefore("manager")
        val intent = Intent(app, IntentForwardingActivity::class.java).putExtra("actionable", true)
            .putExtra("associateOID", "AOID1").putExtra("timeOffRequestID", "req-1").putExtra("actionStatusCode", "approved")

        Robolectric.buildActivity(IntentForwardingActivity::class.java, intent).create()

        Start.waitFor { backend.timeOffReviews["req-1"] != null }
        assertEquals("approved", backend.timeOffReviews["req-1"])
    }

    @Test
    fun refusedLocationConsentIsDeclined() = runBlocking {
        val consent = UserConsentTimeRequest(
            present(ActionRequestInput(present(CodeInput(present("d"))))),
            present(CodeInput(present("geoLocation"))),
            present(UserInput(present("office")))
        )

        val response = client.mutation(PostLocationTrackingConsentTimeMutation(arrayListOf(consent))).execute()

        assertEquals("d", backend.consents["geoLocation"])
        val parsed = Moshi.Builder().build().adapter(LocationTrackingResponseMoshi::class.java)
            .fromJson(response.data?.LocationTrackingConsentTime.toString())
        assertEquals("DECLINED", parsed?.userConsent?.consentStatusCode?.code)
    }
}
