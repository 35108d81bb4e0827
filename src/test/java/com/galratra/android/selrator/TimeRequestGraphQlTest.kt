package com.galratra.android.selrator

import app.events.ActionRequestInput
import app.events.CodeInput
import app.events.CommentInput
import app.events.Event
import app.events.EventContext
import app.events.EventData
import app.events.EventReviewRequest
import app.events.EventTransform
import app.events.UserConsentTimeRequest
import app.events.UserInput
import backend.BackendServer
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional.Companion.present
import com.galratra.android.PostLocationTrackingConsentTimeMutation
import com.galratra.android.PostTimeOffReviewMutation
import com.galratra.android.selrator.model.time.TimeOffReviewResponse
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * J23: the time-off review and the location-tracking consent go to the GraphQL API as
 * TimeRequestManager builds them, through the app's mutations and input adapters.
 */
class TimeRequestGraphQlTest {
    private val backend = BackendServer().start()
    private val client = ApolloClient.Builder()
        .serverUrl("http://localhost:${backend.port}/myadpapi/scoped/graphql").build()

    @After
    fun stop() = backend.stop()

    @Test
    fun timeOffReviewIsPostedAndConfirmed() = runBlocking {
        val review = EventReviewRequest(present(CodeInput(present("approved"))), present(CommentInput(present("comment"))))
        val transform = EventTransform(present("2026-12-14T10:00:00+0000"), present(CodeInput(present("submit"))), present(review))
        val data = EventData(present(EventContext(present("AOID1"), present("req-1"))), present(transform))
        val event = Event(present(data), present(CodeInput(present("time"))), present(CodeInput(present("timeOffRequest.review"))))

        val response = client.mutation(PostTimeOffReviewMutation(arrayListOf(event))).execute()

        assertEquals("approved", backend.timeOffReviews["req-1"])
        val parsed = Gson().fromJson(response.data?.TimeOffReview.toString(), TimeOffReviewResponse::class.java)
        assertEquals("succeeded", parsed.confirmMessage?.requestStatusCode?.codeValue)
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
