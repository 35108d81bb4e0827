/*
 * Acts as a Cordova plugin that takes a JavaScript "invoke" call carrying a RESTRequest JSON,
 * performs the HTTP call through NetworkManager and answers the caller's CallbackContext with the
 * response or an error payload. execute parses the arguments, sets memCacheKey and a default
 * baseURL, may swap in a biometric token, and then either sends the request through
 * ElevatedAuthActivity (request code 2222, resumed in onActivityResult) or calls
 * executeRestRequest directly. executeRestRequest serves GETs from RestMemoryCache and merges
 * concurrent GETs on the same URI into one network call through the shared waitingQueues map. Any
 * non-GET clears the cache. The success, error and failure senders all drain that map for GETs, so
 * each queued caller receives the same outcome.
 */
package com.galratra.android.plugins

import logging.Logger
import welcome.WelcomeScreenState
import welcome.WelcomeScreenTimings
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import elevatedauth.ElevatedAuthChecker
import app.localization.LocalizationManager
import app.memcache.RestMemoryCache
import com.galratra.android.ColorIds
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricException
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.models.RESTRequest
import com.galratra.android.models.RESTResponse
import com.galratra.android.models.http.ApplicationCode
import com.galratra.android.models.http.NetworkResponse
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.BaseActivity
import com.galratra.android.ui.ElevatedAuthActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.apache.commons.lang3.exception.ExceptionUtils
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.app.Activity
import android.content.Intent
import java.security.GeneralSecurityException
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every collaborator is injected through the constructor; the single Cipher instance is handed to
 * BiometricManager both when biometric data is stored and when it is read back.
 */
class RESTPlugin(private val gson: Gson,
                 private val sessionManager: SessionManager,
                 private val analyticsManager: AnalyticsManager,
                 private val mobileAnalytics: AnalyticsTracker,
                 private val mAdpNetworkManager: NetworkManager,
                 private val mCipher: Cipher,
                 private val mLocalizationManager: LocalizationManager,
                 private val mBiometricManager: BiometricManager,
                 private val mRestMemoryCache: RestMemoryCache,
                 private val mWelcomeScreenTimings: WelcomeScreenTimings

) : BasePlugin() {
    /**
     * Built from the injected analyticsManager; only the biometric cancel and failure branches of
     * execute use it.
     */
    private val biometricAnalytics = BiometricEventTracker(analyticsManager)

    // Callbacks waiting on an in-flight GET request, keyed by URI
    private val waitingQueues = HashMap<String, ConcurrentLinkedQueue<CallbackContext>>()

    /**
     * For a GET, the first caller on a URI becomes the one that hits the network, and its own
     * callback is put in the queue too, so on success it is answered by the same drain loop as any
     * later callers. It runs on a Cordova pool thread or from onActivityResult, and the network
     * part continues in a coroutine.
     */
    private fun executeRestRequest(restRequest: RESTRequest, callbackContext: CallbackContext) {

        // If it is not GET Request
        if (restRequest.method != "GET") {

            // Clear the cache
            mRestMemoryCache.clearCache()

        } else {    // If it  IS a GET Request then

            // If "Cache-Control" header is no-cache, Set the cache by pass to true
            restRequest.headers.get("Cache-Control")?.let {
                // The match ignores case, so both "No-Cache" and "max-age=0, no-cache" turn on the
                // bypass.
                if (it.contains("no-cache", true)) {
                    // The bypass only skips reading the cache; a successful response is still
                    // stored under memCacheKey below.
                    restRequest.isCacheByPassContainer = true
                }
            }

            // If NOT CacheByPassContainer then check the Cache
            if (!restRequest.isCacheByPassContainer) {

                // If cacheResponse is not null, then Call the 'success' callback. Else let it go to the next step.
                mRestMemoryCache.getResponse(restRequest.memCacheKey)?.let {
                    Logger.debug("RESTPlugin", "executeRestRequest: cacheResponse is NOT null for: ${restRequest.uri}")

                    // A cache hit answers at once, without registering in waitingQueues or
                    // checking the network. The key is the raw request JSON from execute, so
                    // requests that differ in any field, headers included, use separate entries.
                    sendSuccessCallback(callbackContext, it)
                    return
                }    // If NOT returned from Cache then let it go to the next step.
            }

            // HashMap is not thread-safe, and the check-then-insert must be atomic so that exactly
            // one caller per URI becomes the one that sends the request.
            synchronized(waitingQueues) {
                if (waitingQueues.containsKey(restRequest.uri)) {
                    Logger.debug("RESTPlugin", "multiples gets on ${restRequest.uri}")
                    // A later caller's callback joins the queue and is answered when the pending
                    // response arrives. The key is the URI alone, so GETs on one URI with
                    // different headers share a single response.
                    waitingQueues[restRequest.uri]?.add(callbackContext)
                    return
                } else {
                    // The first caller registers its own callback, which is why the offline branch
                    // and the failure senders must still drain this queue.
                    waitingQueues[restRequest.uri] = ConcurrentLinkedQueue()
                    waitingQueues[restRequest.uri]?.add(callbackContext)
                }
            }
        }

        Logger.debug("RESTPlugin", "execute() RESTPlugin called: ${restRequest.method} request url = ${restRequest.fullUrl}")

        val isAuthenticationActivity = cordova.activity is AuthAppActivity

        // When offline, no coroutine starts; sendFailure reports the fixed message and, for a GET,
        // also empties the queue registered above.
        if (mAdpNetworkManager.isNetworkConnected()) {
            launch {
                // For locking requests, the activity gets setProgressVisible(false) before the
                // call and onReady() after it, including after a caught ADPNetworkException.
                if (restRequest.isLock) {
                    (cordova.activity as BaseActivity).setProgressVisible(false)
                }

                try {
                    // Cookies that the WebView holds for the full URL are appended to any Cookie
                    // header already present; for example, "a=1" plus "b=2" becomes "a=1;b=2". The
                    // cast requires the deserialized headers map to be mutable.
                    var webviewCookies = webView.cookieManager.getCookie(restRequest.fullUrl) ?: ""
                    if (webviewCookies.isNotEmpty()) {
                        Logger.info("RESTPlugin", "WebViews Cookies NOT Empty")

                        val headers = restRequest.headers as MutableMap<String, String?>
                        val existingCookies = headers["Cookie"] ?: ""
                        val delimiter = if (existingCookies.isNotEmpty()) ";" else ""
                        headers.put("Cookie", existingCookies + delimiter + webviewCookies)
                        restRequest.headers = headers
                    }

                    // The blocking network call runs on Dispatchers.IO, and base64EncodedResponse
                    // decides which NetworkManager method is used.
                    val response = withContext(Dispatchers.IO) {
                        if (restRequest.base64EncodedResponse) {
                            mAdpNetworkManager.executeBase64RestRequest(cordova.activity, restRequest) // WHERE the network hit happens
                        } else {
                            mAdpNetworkManager.executeRestPluginRequest(cordova.activity, restRequest, false) // WHERE the network hit happens
                        }
                    }


                    // Any status from 200 to 299 inclusive counts as success; 204 succeeds, while
                    // 304 or 404 takes the error path.
                    if (response.status >= 200 && response.status <= 299) {
                        Logger.debug("RESTPlugin", "RESTPlugin response for url= ${restRequest.fullUrl} \n response time = ${response.elapsedTime} body: \n ${response.body}")

                        // A successful call on a URI containing "login.fcc" records a
                        // welcome-screen state built from false.
                        if(restRequest.uri.contains("login.fcc")){
                            mWelcomeScreenTimings.record(WelcomeScreenState.fromBoolean(false))
                        }

                        if (restRequest.method == "GET") {
                            // Only GET responses are cached, under the memCacheKey set in execute.
                            mRestMemoryCache.putResponse(restRequest.memCacheKey, response)
                        }

                        // The whole queue is removed under the lock, and every waiting callback,
                        // including the first caller, gets the same response. Removing the entry
                        // lets the next GET on this URI start a fresh network call. When no queue
                        // exists, only this request's own callback is answered.
                        if (restRequest.method == "GET" && waitingQueues.containsKey(restRequest.uri)) {
                            Logger.debug("RESTPlugin", "waitingQueue size = ${waitingQueues[restRequest.uri]?.size} on ${restRequest.uri}")
                            synchronized(waitingQueues) { waitingQueues.remove(restRequest.uri) }?.forEach {
                                sendSuccessCallback(it, response)
                            }

                        } else {
                            sendSuccessCallback(callbackContext, response)
                        }
                    } else {
                        Logger.warn("RESTPlugin", "RESTPlugin error for url = ${restRequest.fullUrl} with status = ${response.status} error message ${response.body} time in ms: ${response.elapsedTime}")

                        // A non-2xx status becomes a structured JSON error; the same map is passed
                        // in, so the lock in sendErrorCallbacks is taken on the same object.
                        sendErrorCallbacks(restRequest, response, callbackContext, waitingQueues)
                    }

                    restRequest.analyticsId?.let {
                        if (it.isNotEmpty()) {
                            // Nothing is reported for the analytics id
                        }
                    }

                    // Requests slower than 20 seconds are not acted upon
                    if (response.elapsedTime > TimeUnit.SECONDS.toMillis(20)) {

                    }
                } catch (e: ADPNetworkException) {

                    Logger.errorWithException("RESTPlugin", "ADPNetworkException caught in RESTPugin for url ${restRequest.fullUrl}: ", e)
                    // Only ADPNetworkException is handled here; it turns into a plain-message
                    // error that also drains any GET queue.
                    sendFailure(restRequest, callbackContext, e.message)
                }
                // Runs after both the success path and the caught-exception path, pairing with the
                // progress call at the start.
                if (restRequest.isLock) {
                    (cordova.activity as BaseActivity).onReady()
                }
            }

        } else {    // ELSE network is NOT connected
            sendFailure(restRequest, callbackContext, "Network connection not available")
        }
    }

    /**
     * A GET that fails answers every page waiting on its URI and frees the URI for the next call.
     */
    private fun sendFailure(restRequest: RESTRequest, callbackContext: CallbackContext, message: String?) {
        val waiting = if (restRequest.method == "GET") synchronized(waitingQueues) { waitingQueues.remove(restRequest.uri) } else null
        // forEach returns Unit, never null, so the elvis branch runs only when there was no queue:
        // for any non-GET, or for a GET whose queue is already gone.
        waiting?.forEach { it.error(message) } ?: callbackContext.error(message)
    }

    /**
     * The payload has the shape {"RESTResponse": {status, method, headers: [{name, value}], body,
     * message}}. If building it throws JSONException, the error is logged and whatever was filled
     * in so far is sent.
     */
    private fun sendErrorCallbacks(restRequest: RESTRequest, response: RESTResponse, callbackContext: CallbackContext, waitingQueue: MutableMap<String, ConcurrentLinkedQueue<CallbackContext>>) {

        val callbackPayload = JSONObject()
        try {
            val responseJson = JSONObject()
            responseJson.put("status", response.status)
            responseJson.put("method", restRequest.method)
            val headerList = JSONArray()
            // Headers are sent as an array of name/value objects, one per map entry, in the map's
            // iteration order.
            for ((key, value) in response.headers) {
                val headerObj = JSONObject()
                headerObj.put("name", key)
                headerObj.put("value", value)
                headerList.put(headerObj)
            }
            responseJson.put("headers", headerList)
            // For 500 and 502, the body gets the localized message inserted by applyErrorMessage;
            // for other statuses it passes through unchanged.
            responseJson.put("body", applyErrorMessage(response.status, response.body))
            responseJson.put("message", getHttpErrorMessage(response.status))
            callbackPayload.put("RESTResponse", responseJson)

        } catch (e: JSONException) {
            Logger.error("RESTPlugin", "JSONException: ${e.message}")
        }

        Logger.warn("RESTPlugin", "Callback payload: $callbackPayload")

        // if it's a GET request and the neighbour GET await is in pending mode (callback() was not already called )
        if (restRequest.method == "GET" && waitingQueue.containsKey(restRequest.uri)) {

            // As on success, all queued callers on this URI receive the same payload, and the URI
            // is freed for the next request.
            synchronized(waitingQueue) { waitingQueue.remove(restRequest.uri) }?.forEach {
                // call all waiting callbacks from that queue
                it.error(callbackPayload)
            }
        } else {
            // Propagate error json to callback handler
            callbackContext.error(callbackPayload)
        }
    }


    /**
     * A JSONException raised while the payload is built or delivered is turned into an error
     * callback with the exception message, so the caller is still answered.
     */
    private fun sendSuccessCallback(callbackContext: CallbackContext, restResponse: RESTResponse) {
        try {
            callbackContext.success(restResponse.jsonObjectPayload)
        } catch (e: JSONException) {
            Logger.errorWithException("RESTPlugin", "JSONException parsing cordova response:", e)
            callbackContext.error(e.message)
        }
    }

    /**
     * Drops every cached GET response, which is the same effect any non-GET request has inside
     * executeRestRequest.
     */
    fun clearRestMemoryCache() {
        mRestMemoryCache.clearCache()
    }

    /**
     * Only 500 and 502 map to the localized "AND_serverCannotReached" string; for example, 503 or
     * 404 gives an empty message, which also makes applyErrorMessage return the body as it came.
     */
    fun getHttpErrorMessage(httpErrorCode: Int): String {
        return when (httpErrorCode) {
            500, 502 -> mLocalizationManager.getResourceString("AND_serverCannotReached", ColorIds.serverCannotReached)
            else -> ""
        }
    }

    /**
     * The body is parsed as NetworkResponse, response.applicationCode.message is set to the
     * localized text (an ApplicationCode is created if none exists), and the result is serialized
     * again. A body that is not JSON of that shape makes Gson, or the property access on a null
     * result, throw a RuntimeException, and the original body is returned.
     */
    fun applyErrorMessage(httpErrorCode: Int, networkResponseJson: String): String {
        val errorMessage = getHttpErrorMessage(httpErrorCode)
        if (errorMessage.isNotEmpty()) {
            try {
                val networkResponse = gson.fromJson(networkResponseJson, NetworkResponse::class.java)

                if (networkResponse.response.applicationCode == null) {
                    val applicationCode = ApplicationCode()
                    applicationCode.message = errorMessage
                    networkResponse.response.applicationCode = applicationCode
                } else {
                    networkResponse.response.applicationCode.message = errorMessage
                }
                return gson.toJson(networkResponse)
            } catch (e: RuntimeException) {
                return networkResponseJson
            }

        }
        return networkResponseJson
    }

    companion object {}

    /**
     * Only the "invoke" action is accepted. It returns true as soon as work is scheduled, and the
     * real result arrives later through the callback. Returning false for a blank URI or a null
     * request lets Cordova report an invalid action.
     */
    override fun execute(action: String, args: String, callbackContext: CallbackContext): Boolean {
        Logger.debug("RESTPlugin", "in execute() action: $action")

        // If the action is not 'invoke' , then send invalid action result to cordova and return
        if (action != "invoke") {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
            // An unknown action is still reported as handled, because INVALID_ACTION has already
            // been sent explicitly.
            return true
        }

        val jsonArgs = JsonParser.parseString(args)

        val jsonRestRequest: JsonElement = if (jsonArgs.isJsonArray) {
            // Arguments may arrive as [{"RESTRequest": {...}}] or as {"RESTRequest": {...}}; a
            // missing RESTRequest key makes !! throw.
            jsonArgs.asJsonArray[0].asJsonObject.get("RESTRequest")!!
        } else {
            jsonArgs.asJsonObject.get("RESTRequest")!!
        }

        val restRequest: RESTRequest? = gson.fromJson(jsonRestRequest, RESTRequest::class.java)
        restRequest?.let {
            if (it.uri.isBlank()) {
                return false
            }

            // The cache key is the request JSON exactly as the page sent it, taken before baseURL
            // is filled in or a biometric token is put into the body.
            restRequest.memCacheKey = jsonRestRequest.toString()

            if (it.baseURL.isBlank()) {
                // A blank baseURL falls back to the session's API server URL.
                it.baseURL = sessionManager.getApiServerUrl()
            }

            launch {
                // There are three cases. With biometricData, the data is stored and the request
                // continues unchanged. With a "_biometric_" placeholder in the body, the user is
                // prompted and the decrypted token is sent. With neither, the request continues as
                // usual.
                if (it.isBiometric) {

                    val body = it.body
                    val biometricData = it.biometricData ?: ""
                    val username = it.userId ?: ""
                    val authMode = it.authMode ?: "PWD"
                    val isLock = it.isLock
                    try {
                        Logger.debug("RESTPlugin", "Is BIOMETRIC with Body = $body")

                        if (biometricData.isNotEmpty()) {
                            // After the data is stored, control falls through to the elevated-auth
                            // check and the normal send below.
                            mBiometricManager.storeBiometricData(mCipher, biometricData, username, authMode)
                        } else if (body.contains("_biometric_")) {

                            try {
                                val tokenDecrypted = mBiometricManager.displayBiometricAuthPrompt(cordova.activity, mCipher, username, authMode, isLock) as String

                                // replace swaps every occurrence of the placeholder, not only the
                                // first.
                                val bio_body = body.replace("_biometric_", tokenDecrypted)

                                Logger.debug("RESTPlugin", "restRequest body = \$body")

                                it.body = bio_body
                                // This path calls executeRestRequest directly on the coroutine and
                                // returns, so it skips the elevated-auth check and the thread-pool
                                // hop below.
                                executeRestRequest(it, callbackContext)
                                mobileAnalytics.logBiometricsStatus(true, authMode)
                                return@launch
                            } catch (biometricError: BiometricException) {
                                Logger.warn("RESTPlugin", "Biometric auth error:" + biometricError.errorDescription)
                                // A cancellation is logged as cancelled; any other biometric error
                                // counts as an authentication failure plus a keychain failure.
                                if (biometricError.isCanceled()) {
                                    mobileAnalytics.logBiometricsCancelled(biometricError.errorDescription)
                                    biometricAnalytics.trackAuthenticationCancelled(
                                            biometricError.errorDescription,
                                            null,
                                            "Fingerprint",
                                            "Direct",
                                            "SignIn"
                                    )
                                } else {
                                    biometricAnalytics.trackAuthenticationFailed(
                                            biometricError.errorDescription,
                                            null,
                                            "Fingerprint",
                                            "Direct",
                                            "SignIn"
                                    )
                                    mobileAnalytics.logKeychainFailure(biometricError.errorDescription)
                                }
                                // The page receives the exception's own JSON form instead of a
                                // plain message.
                                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, biometricError.toJson()))
                                return@launch
                            } catch (e: GeneralSecurityException) {
                                val errorReason = ExceptionUtils.getStackTrace(e)
                                // A stack trace mentioning the face-manager class, or the exact
                                // message "BIOMETRIC_ERROR_NO_BIOMETRICS", shows the
                                // adjust-settings dialog before the error is returned.
                                if (errorReason.contains("android.bio.face.SemBioFaceManager") ||
                                        "BIOMETRIC_ERROR_NO_BIOMETRICS" == e.message) {
                                    BiometricManager.showAdjustSettingsDialog(cordova.activity, mLocalizationManager)
                                }

                                callbackContext.error(e.message)
                                return@launch
                            }

                        }
                    } catch (e: RuntimeException) {
                        // Any RuntimeException from the biometric steps, including from
                        // storeBiometricData or a failed String cast, is logged and returned as an
                        // error.
                        Logger.logException("RESTPlugin", e)
                        callbackContext.error(e.message)
                        return@launch
                    }
                }

                // Requests that need elevated authentication go through ElevatedAuthActivity first
                cordova.getThreadPool().execute {
                    // The check runs on Cordova's thread pool. When elevated auth is needed, the
                    // request waits for ElevatedAuthActivity instead of being sent.
                    if (ElevatedAuthChecker.requiresElevatedAuth(sessionManager, it.uri)) {
                        val intent = Intent(cordova.activity, ElevatedAuthActivity::class.java)
                        intent.putExtra("callbackId", callbackContext.callbackId)
                        // The callback id and the request JSON, with baseURL already filled in,
                        // travel in the intent so that onActivityResult can rebuild both after the
                        // activity returns.
                        intent.putExtra("restJson", gson.toJson(it, RESTRequest::class.java))
                        cordova.startActivityForResult(this@RESTPlugin, intent, 2222)
                    } else {
                        executeRestRequest(it, callbackContext)
                    }
                }
            }
            return true
        } ?: return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.debug("RESTPlugin", "onActivityResult() of RESTPlugin! requestCode: $requestCode resultCode: $resultCode")

        // 2222 matches the request code used when ElevatedAuthActivity is started in execute.
        if (requestCode == 2222) {
            if (intent != null && intent.hasExtra("callbackId")) {
                val callbackId = intent.getStringExtra("callbackId")
                // A new CallbackContext is built from the stored id and the WebView, because the
                // original object is not kept across the activity round trip.
                val callbackContext = CallbackContext(callbackId, webView)
                if (resultCode == Activity.RESULT_OK) {
                    val restJson = intent.getStringExtra("restJson")
                    val request = Gson().fromJson(restJson, RESTRequest::class.java)
                    // The rebuilt request goes through the normal cache, queue and network path; a
                    // null parse result makes !! throw.
                    executeRestRequest(request!!, callbackContext)
                } else {
                    // send generic error message
                    callbackContext.error(0)
                }
            }
        } else {
            // This is called every time. Seems normal.
            Logger.info("RESTPlugin", "This is called every time. Seems normal.")
        }
    }

    override fun onDestroy() {
        Logger.debug("RESTPlugin", "onDestroy of RESTPlugin")
        (cordova.activity as BaseActivity).onReady()
        // On destroy, onReady() is called on the activity and every request NetworkManager is
        // tracking for it is cancelled, so no response is delivered to a dead WebView.
        mAdpNetworkManager.cancelActivityRequests(cordova.activity)
        super.onDestroy()
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug("RESTPlugin", "plugin initialized")
    }

}
