/*
 * Sends two kinds of GraphQL mutations, a location-tracking consent and a time-off review
 * decision, and reports the outcome through a Boolean callback. Each public send method builds the
 * nested Apollo input objects synchronously, then launches a coroutine on a shared background
 * scope that creates a fresh ApolloClient with the session's GraphQL URL, the shared OkHttp client
 * and token headers. HTTP errors hand the error body to the token manager, and network errors are
 * logged and turned into a null response. Any null, errored or unrecognised result ends in a false
 * callback. Consent posting is first routed by a stored SOR string and may be delegated to
 * LocationTrackingConsentPoster.
 */
package com.galratra.android.selrator

import com.galratra.android.PostLocationTrackingConsentTimeMutation
import com.galratra.android.PostTimeOffReviewMutation
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.model.time.TimeOffReviewResponse
import com.galratra.android.selrator.timesors.LocationTrackingConsentPoster
import com.galratra.android.push.ADPNotification
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionManager
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional.Companion.present
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.network.okHttpClient
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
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
import logging.Logger2
import app.prefs.SplitSharedPreferences
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state of its own; every request reads the session, token headers and stored SOR
 * at call time, so changes to them apply to the next call.
 */
class TimeRequestManager(
        private val networkConnectivityManager: NetworkConnectivityManager,
        private val adpNetworkManager: NetworkManager,
        private val notificationCoordinator: ADPNotificationCoordinator,
        private val tokenAuth: MobileTokenManager,
        private val sessionManager: SessionManager,
        private val gson: Gson,
        private val mMoshi: Moshi,
        private val sharedPreferencesManager: SplitSharedPreferences)
{

    /**
     * SupervisorJob keeps a failure in one launched request from cancelling the scope, so later
     * requests still run; work starts on the Default dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    companion object {
        private const val LOG_TAG = "TimeManager"
    }

    /**
     * Logged-in sessions use the API server URL plus the fixed GraphQL path, and background
     * sessions insert the token manager's background URI between them, so the result is server
     * URL, then background URI, then path.
     */
    fun buildGraphqlUrl(tokenManager: MobileTokenManager?): String
    {
        return if (sessionManager.isLoggedIn())
        {
            sessionManager.getApiServerUrl() + "/myadpapi/scoped/graphql"
        }
        else
        {
            sessionManager.getApiServerUrl() + tokenManager?.getBackgroundTokenApiUri() + "/myadpapi/scoped/graphql"
        }
    }

    /**
     * Reads the persisted SOR key on every call with no caching, and returns null when it was
     * never stored.
     */
    fun getOnlinePunchSor(): String? {
        return sharedPreferencesManager.getString("online_punch_sor", null)
    }

    /**
     * A new adapter lookup is made per parse; Moshi caches adapters per type internally.
     */
    private fun getLocationTrackingAdapter(): JsonAdapter<LocationTrackingResponseMoshi> {
        return mMoshi.adapter(LocationTrackingResponseMoshi::class.java)
    }

    /**
     * Only an exact match of the stored SOR string takes the poster path, which builds its own
     * request and ignores location; any other value, including null, goes through
     * postLocationTrackingConsent here.
     */
    fun sendLocationTrackingConsent(consent: Boolean, location: String?, responseStatus: (Boolean) -> Unit)
    {
        Logger2.logger.info("TimeManager", "sendLocationTrackingConsent() using SOR: ${getOnlinePunchSor()}")

        if (getOnlinePunchSor() == "ta-offrg-tau") {
            LocationTrackingConsentPoster(
                    networkConnectivityManager,
                    adpNetworkManager,
                    notificationCoordinator,
                    tokenAuth,
                    sessionManager,
                    gson,
                    mMoshi,
                    buildGraphqlUrl(tokenAuth)
            ).postConsent(consent, responseStatus)
        } else {
            postLocationTrackingConsent(consent, location, responseStatus)
        }

    }

    /**
     * Can be called directly, skipping the SOR routing in sendLocationTrackingConsent; the
     * callback is always invoked once, on the Main dispatcher, on every caught outcome.
     */
    fun postLocationTrackingConsent(consent: Boolean, location: String?, responseStatus: (Boolean) -> Unit){

        // true is sent as the code "a", false as "d".
        val consentStatus = if (consent) "a" else "d"

        val actionCode = CodeInput(present(consentStatus))
        val actionRequest = ActionRequestInput(present(actionCode))
        val consentCode = CodeInput(present("geoLocation"))
        // A null location yields a null UserInput, which is still wrapped with present(), so the
        // field is sent explicitly rather than omitted.
        val locationSource = location?.let{ UserInput(present(location)) }
        val userConsentTimeRequest = UserConsentTimeRequest(present(actionRequest), present(consentCode), present(locationSource))
        val postBody = arrayListOf(userConsentTimeRequest)

        // The request runs asynchronously, so this method returns before the callback fires.
        scope.launch {
            try {
                // Make request
                val response = try {
                    // A new client is built per call so that the current server URL and
                    // authorization headers are always used.
                    val apolloClient = ApolloClient.Builder()
                            .serverUrl(buildGraphqlUrl(tokenAuth))
                            .okHttpClient(adpNetworkManager.getOkHttpClient()).apply {
                                // Headers come from the "mobile_clock" token scope and are added
                                // to the builder before build(), so every request from this client
                                // carries them.
                                tokenAuth.getAuthorizationHeaders("mobile_clock").forEach { (header, value) ->
                                    addHttpHeader(header, value)
                                }
                            }
                            .httpExposeErrorBody(true)
                            .build()
                    apolloClient.mutation(PostLocationTrackingConsentTimeMutation(postBody)).execute()

                } catch (e: ApolloHttpException) {
                    val declaredHeaders = e.headers
                    // The error body can be read only once; it is passed to the token manager,
                    // which may act on token errors, and is then closed to release the response.
                    val bodium = e.body?.readUtf8()
                    tokenAuth.handleTokenError(bodium, "mobile_clock")
                    e.body?.close()

                    Logger2.logger.error(LOG_TAG, "Exception calling apollo mutation", e)
                    null
                } catch (e: ApolloNetworkException) {
                    Logger2.logger.error(LOG_TAG, "Network Exception calling apollo mutation", e)
                    null
                }
                // A response with GraphQL errors is treated like a transport failure, and the
                // callback gets false without any parsing.
                if (response == null || response.hasErrors()) {
                    Logger2.logger.info(LOG_TAG, "Error received from PostLocationTrackingConsent call")
                    withContext(Dispatchers.Main) { responseStatus(false) }
                    return@launch
                }

                try {
                    // The response is parsed on the IO dispatcher below
                } catch (e: JsonSyntaxException) {
                    Logger2.logger.error(LOG_TAG, "Error parsing location tracking response", e)
                }
                // Parsing runs on IO; the callback is delivered on Main, as on the failure paths.
                withContext(Dispatchers.IO) {
                    var success = false
                    // The consent payload is converted with toString() and parsed as JSON by Moshi
                    // into LocationTrackingResponseMoshi.
                    val json = response.data?.LocationTrackingConsentTime
                    Logger2.logger.info(LOG_TAG, "Tracking Consent response: $json")
                    // A null parse result leaves consentResponse null and success false; a
                    // malformed payload throws JsonDataException, which the outer handler turns
                    // into false.
                    val validResponse = getLocationTrackingAdapter().fromJson(json.toString())
                    val consentResponse = validResponse?.userConsent?.consentStatusCode?.code
                    // Only the exact code "ACCEPTED" counts as success; any other code, including
                    // a differently cased one, reports false.
                    if(consentResponse == "ACCEPTED"){
                        success = true
                    }
                    withContext(Dispatchers.Main) {
                        responseStatus(success)
                    }
                }
            } catch (e: IOException) {
                // These outer handlers catch failures outside the inner request try, such as
                // client setup or parsing; ApolloHttpException and ApolloNetworkException are
                // already handled inside and never reach the ApolloException branch.
                Logger2.logger.error(LOG_TAG, "IOException", e)
                withContext(Dispatchers.Main) { responseStatus(false) }
            } catch (e: IllegalStateException) {
                Logger2.logger.error(LOG_TAG, "Exception", e)
                withContext(Dispatchers.Main) { responseStatus(false) }
            } catch (e: ApolloException) {
                Logger2.logger.error(LOG_TAG, "Exception", e)
                withContext(Dispatchers.Main) { responseStatus(false) }
            } catch (e: JsonDataException) {
                Logger2.logger.error(LOG_TAG, "Exception", e)
                withContext(Dispatchers.Main) { responseStatus(false) }
            }
        }
    }

    // Submit the time off review to approve or reject
    fun submitTimeOffReview(associateOid:String, timeOffRequestId: String, actionStatusCode: String, responseStatus: (Boolean) -> Unit)
    {
        // The timestamp uses the device's default time zone, and the Z pattern appends a numeric
        // offset without a colon, such as +0100.
        val timeStamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Calendar.getInstance().time)

        // The action status code from the caller goes in as the review code, paired with the
        // literal comment text "comment".
        val rejectionReasonInput = CodeInput(present(actionStatusCode))
        val commentInput = CommentInput(present("comment"))

        val eventReviewRequest = EventReviewRequest(present(rejectionReasonInput), present(commentInput))
        val eventNameInput = CodeInput(present("submit"))
        // The transform carries the timestamp, the event name "submit" and the review request; the
        // context ties it to the associate and the time-off request id.
        val eventTransform = EventTransform(present(timeStamp), present(eventNameInput), present(eventReviewRequest))
        val eventContext = EventContext(present(associateOid), present(timeOffRequestId))
        val eventData = EventData(present(eventContext), present(eventTransform))

        val rootEventServiceCategoryCodeValue = CodeInput(present("time"))
        val rootEventNameCodeValue = CodeInput(present("timeOffRequest.review"))

        // The root event is categorised under "time" with the name "timeOffRequest.review".
        val event = Event(present(eventData), present(rootEventServiceCategoryCodeValue), present(rootEventNameCodeValue))
        val postBody = arrayListOf(event)

        // Unlike consent posting, these callbacks run directly on the scope's background thread
        // with no switch to Main.
        scope.launch {
            try
            {
                // Make request
                val response = try {
                    val apolloClient = ApolloClient.Builder()
                            .serverUrl(buildGraphqlUrl(tokenAuth))
                            .okHttpClient(adpNetworkManager.getOkHttpClient()).apply {
                                tokenAuth.getAuthorizationHeaders("mobile_clock").forEach { (header, value) ->
                                    addHttpHeader(header, value)
                                }
                                // This request adds a fixed employee role header after the token
                                // headers.
                                addHttpHeader("rolecode", "employee")
                            }
                            .httpExposeErrorBody(true)
                            .build()
                    apolloClient.mutation(PostTimeOffReviewMutation(postBody)).execute()

                }
                catch (e: ApolloHttpException)
                {
                    val declaredHeaders = e.headers
                    val body = e.body?.readUtf8()
                    // The error body is read once for token error handling under the
                    // "mobile_clock" scope before being closed.
                    tokenAuth.handleTokenError(body, "mobile_clock")
                    e.body?.close()

                    Logger2.logger.error(LOG_TAG, "Exception calling apollo mutation", e)
                    null
                }
                catch (e: ApolloNetworkException) {
                    Logger2.logger.error(LOG_TAG, "Network Exception calling apollo mutation", e)
                    null
                }
                // Null or errored responses end the coroutine early with false, and no
                // notification is shown.
                if (response == null || response.hasErrors())
                {
                    Logger2.logger.info(LOG_TAG, "Error received from PostTimeOffReview call")
                    responseStatus(false)
                    return@launch
                }

                // The review payload is converted with toString() and parsed by Gson; a
                // JsonSyntaxException yields null here instead of escaping, so it falls into the
                // failure branch below.
                val timeOffReviewJsonResponse = try
                {
                    val timeOffReviewResponse = response.data?.TimeOffReview

                    val json = timeOffReviewResponse.toString()
                    gson.fromJson(json, TimeOffReviewResponse::class.java)
                }
                catch (e: JsonSyntaxException)
                {
                    Logger2.logger.error(LOG_TAG, "Error parsing time off review response", e)
                    null
                }

                // protocolStatusCode is only logged; the success decision depends on
                // requestStatusCode alone.
                val protocolStatusCode =  timeOffReviewJsonResponse?.confirmMessage?.protocolStatusCode?.codeValue
                Logger2.logger.info(LOG_TAG, "TimeOffReviewResponse parsed, protocolStatusCode = $protocolStatusCode")

                val requestStatusCode =  timeOffReviewJsonResponse?.confirmMessage?.requestStatusCode?.codeValue

                // Only "succeeded" triggers the notification and a true callback, and the
                // notification is shown before the callback runs.
                if(requestStatusCode == "succeeded")
                {
                    showTimeOffReviewNotification()
                    responseStatus(true)
                }
                else
                {
                    // On failure, each user message nested in the resource and process messages is
                    // logged, and null items at any level are skipped through safe calls.
                    timeOffReviewJsonResponse?.confirmMessage?.resourceMessages?.forEach { resourceMessagesItem ->
                        resourceMessagesItem?.processMessages?.forEach { processMessageItem->
                            val message = processMessageItem?.userMessage?.messageTxt
                            Logger2.logger.info(LOG_TAG, "ErrorMessage: + $message")
                        }
                    }
                    responseStatus(false)
                }
            }
            catch (e: IOException)
            {
                // I/O, illegal-state and other Apollo failures all report false; other exception
                // types are not caught here.
                Logger2.logger.error(LOG_TAG, "IOException", e)
                responseStatus(false)
            }
            catch (e: IllegalStateException)
            {
                Logger2.logger.error(LOG_TAG, "Exception", e)
                responseStatus(false)
            }
            catch (e: ApolloException)
            {
                Logger2.logger.error(LOG_TAG, "Exception", e)
                responseStatus(false)
            }
        }
    }

    /**
     * Public, so it can be triggered outside a review; it builds a fixed title and body and hands
     * the notification to the coordinator for display.
     */
    fun showTimeOffReviewNotification()
    {
        val notification = ADPNotification();
        notification.body = "The time off review request was processed successfully"
        notification.title = "Example Time Off Review"
        notificationCoordinator.processNotification(notification)
    }
}
