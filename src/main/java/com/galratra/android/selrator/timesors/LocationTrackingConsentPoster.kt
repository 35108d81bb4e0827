/*
 * Sends a user's location-tracking consent choice to a GraphQL server and reports the server's
 * consent status back through a callback. The caller's Boolean becomes a one-element consent
 * request list, and the mutation runs on a background coroutine through an Apollo client built per
 * call with the shared OkHttp client and token headers. The reply is parsed with Moshi into a
 * consent status code that maps to a Boolean. Each handled failure logs and reports false on the
 * main thread.
 */
package com.galratra.android.selrator.timesors

import com.apollographql.apollo3.ApolloClient
import app.events.ActionInput
import app.events.CodeInput
import app.events.UserConsentRequest
import com.apollographql.apollo3.network.okHttpClient
import com.galratra.android.PostLocationTrackingConsentMutation
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.LocationTrackingResponseMoshi
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionManager
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

internal class LocationTrackingConsentPoster(
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val adpNetworkManager: NetworkManager,
    private val notificationCoordinator: ADPNotificationCoordinator,
    private val tokenAuth: MobileTokenManager,
    private val sessionManager: SessionManager,
    private val gson: Gson,
    private val mMoshi: Moshi,
    private val graphqlUrl: String
) {
    /**
     * IO dispatcher keeps network work off the caller's thread; SupervisorJob stops one failed
     * launch from cancelling later ones in this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Fetched from Moshi on every access, not stored in a field.
     */
    private val locationAdapter: JsonAdapter<LocationTrackingResponseMoshi>
        get() = mMoshi.adapter(LocationTrackingResponseMoshi::class.java)

    companion object {
        private const val TAG = "TimeManager"
    }
    /**
     * Returns at once; responseStatus runs later on the main thread with the server's answer, or
     * false for a GraphQL error or a caught failure.
     */
    fun postConsent(userConsent: Boolean, responseStatus: (status: Boolean) -> Unit) {
        // true sends "a", false sends "d" as the action code.
        val consentString = if (userConsent) {
            "a"
        } else "d"

        val consentCode = CodeInput(Optional.presentIfNotNull(consentString))

        val actionInput = ActionInput(Optional.presentIfNotNull(consentCode))

        val mTypeCode = CodeInput(Optional.presentIfNotNull("locationTracking"))

        val mConsentRequest = UserConsentRequest(
            consentAction = Optional.presentIfNotNull(actionInput),
            consentTypeCode = Optional.presentIfNotNull(mTypeCode)
        )

        // The mutation takes a list, so the single request is wrapped in one.
        val consentRequest = ArrayList<UserConsentRequest>().apply {
            add(mConsentRequest)
        }

        coroutineScope.launch {
            try {
                // A new client is built for each call so the current authorization headers are
                // attached.
                val apolloClientBuilder = ApolloClient.Builder().serverUrl(graphqlUrl)
                    .okHttpClient(adpNetworkManager.getOkHttpClient())

                // Headers come from the token manager under the "mobile_clock" name, which is also
                // used when reporting token errors below.
                val apolloHeaders = tokenAuth.getAuthorizationHeaders("mobile_clock")
                apolloHeaders.forEach {
                    apolloClientBuilder.addHttpHeader(it.key, it.value)
                }

                apolloClientBuilder.sendApqExtensions(true)

                val apolloClient: ApolloClient = apolloClientBuilder.build()

                // HTTP and network failures become null here, so they fall through to the else
                // branch and report false instead of reaching the outer catches.
                val apolloResponse = try {
                    apolloClient
                        .mutation(PostLocationTrackingConsentMutation(consentRequest))
                        .execute()
                } catch (e: ApolloHttpException) {
                    val response = e.headers
                    val token = e.body?.readUtf8()
                    // The error body is read as UTF-8 and handed to the token manager before the
                    // body is closed.
                    tokenAuth.handleTokenError(token, "mobile_clock")
                    e.body?.close()
                    AppLogger.logError(TAG, "Exception calling apollo mutation", e)
                    null
                } catch (e: ApolloNetworkException) {
                    AppLogger.logError(TAG, "Network Exception calling apollo mutation", e)
                    null
                }
                // Consent is parsed only when a response arrived without GraphQL errors.
                if (apolloResponse != null && !apolloResponse.hasErrors()) {
                    try {
                    } catch (e: JsonSyntaxException) {
                        AppLogger.logError(TAG, "Error parsing location tracking response", e)
                    }
                    withContext(Dispatchers.Default) {
                        AppLogger.logMessage(
                            TAG,
                            "Tracking Consent response: ${apolloResponse.data?.LocationTrackingConsent}"
                        )
                        // The data object's toString() text is what gets fed to the Moshi adapter;
                        // a JsonDataException from parsing is caught by the outer handler.
                        val myJson = apolloResponse.data?.LocationTrackingConsent.toString()
                        val locationAdapter = locationAdapter.fromJson(myJson)
                        // For example, a code of "ACCEPTED" yields true, while "DECLINED", any
                        // other code, or a null anywhere along the chain yields false.
                        val isConsent = when (locationAdapter?.userConsent?.consentStatusCode?.code) {
                            "ACCEPTED" -> true
                            "DECLINED" -> false
                            else -> false
                        }
                        // Switches to the main thread so the callback can touch UI state.
                        withContext(Dispatchers.Main) {
                            responseStatus.invoke(
                                isConsent
                            )
                        }
                    }
                } else {
                    AppLogger.logMessage(TAG, "Error received from PostLocationTrackingConsent call")
                    withContext(Dispatchers.Main) { responseStatus.invoke(false) }
                }
            } catch (exception: IOException) {
                AppLogger.logError(TAG, "IOException", exception)
                withContext(Dispatchers.Main) { responseStatus.invoke(false) }
            } catch (exception: IllegalStateException) {
                AppLogger.logError(TAG, "Exception", exception)
                withContext(Dispatchers.Main) { responseStatus.invoke(false) }
            } catch (exception: ApolloException) {
                AppLogger.logError(TAG, "Exception", exception)
                withContext(Dispatchers.Main) { responseStatus.invoke(false) }
            } catch (exception: JsonDataException) {
                AppLogger.logError(TAG, "Exception", exception)
                withContext(Dispatchers.Main) { responseStatus.invoke(false) }
            }
        }
    }
}
