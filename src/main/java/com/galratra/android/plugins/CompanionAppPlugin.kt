/*
 * Bridges Cordova web-layer calls to native flows: checking, installing and launching companion
 * apps, outbound SSO, OAuth redirects and Plaid Link. execute takes an action name and a JSON
 * argument array, starts a coroutine and routes to one handler. Each handler answers through the
 * CallbackContext with success or error, sometimes only after a dialog choice or an incoming
 * intent. Request objects are read raw through org.json for a few keys, and whole through Gson
 * into AllParameters for typed fields. The OAuth redirect flow keeps one timeout Job in the
 * companion object, shared by all instances, and clears it from the cancel button, the intent
 * callback and the timeout itself.
 */
package com.galratra.android.plugins

import activity.callbacks.IntentListener
import analytics.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.featureflags.FeatureFlagManager
import app.localization.LocalizationManager
import app.util.Utils
import logging.Logger
import plaid.PlaidManager

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.annotation.Keep

import com.galratra.android.ColorIds
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.OutboundSsoManager
import com.galratra.android.ui.CordovaViewActivity
import com.google.gson.Gson

import java.net.URISyntaxException
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor parameters are copied into private fields. Only the analytics manager is
 * wrapped, in an AnalyticsTracker.
 */
class CompanionAppPlugin(mADPOutboundSSOManager: OutboundSsoManager, mAnalyticsManager: AnalyticsManager, mLocalizationManager: LocalizationManager, mSessionManager: SessionManager, mGson: Gson, mfeatureFlagManager: FeatureFlagManager) : BasePlugin() {

    private val adpOutboundSsoManager: OutboundSsoManager = mADPOutboundSSOManager

    private val localizationManager: LocalizationManager = mLocalizationManager

    private val sessionManager: SessionManager = mSessionManager

    private val gson: Gson = mGson

    private val featureFlagManager: FeatureFlagManager = mfeatureFlagManager

    /**
     * A new PlaidManager replaces this one on each launchPlaid call while the feature flag is on.
     * Holding it in a field keeps it referenced after launchPlaid returns.
     */
    private var plaidManager: PlaidManager? = null

    /**
     * Every tracking call in this class goes through this AnalyticsTracker wrapper, not through
     * mAnalyticsManager directly.
     */
    private val analyticsManager = AnalyticsTracker(mAnalyticsManager)

    companion object {
        // This holds the pending OAuth timeout started by openRedirectUrl. It lives in the
        // companion object, so one job is shared by every plugin instance. A non-null,
        // non-cancelled value means a redirect request is still waiting for its result.
        private var activeJob: Job? = null

        fun setActiveJob(job: Job?) {
            activeJob = job
        }

        // For a 15-character clientId such as "abcd01234567890", this returns "01234567890". A
        // string shorter than 11 characters comes back whole. Only this suffix of the client ID is
        // sent to analytics.
        private fun takeLastElevenChars(string: String): String {
            // Extract last eleven chars
            return string.takeLast(11)
        }

        // The dialog's cancel button calls this. It stops the pending timeout and clears the
        // shared job, so a later intent callback is ignored by onIntentResult. Then it rejects the
        // web call and closes the dialog.
        private fun cancelUserRequest(callbackContext: CallbackContext, di: DialogInterface, i: Int) {
            val logger = Logger
            val tag = "CompanionAppPlugin"
            logger.info(tag, "user canceled request")
            val message = "user canceled request"
            activeJob?.cancel()
            setActiveJob(null)
            callbackContext.error(message)
            di.dismiss()
        }

        private fun onIntentResult(callbackContext: CallbackContext, data: Intent) {
            // The intent is ignored once the request has ended, whether by timeout, by cancel or
            // by an earlier callback. This way the CallbackContext is answered at most once
            // through this path.
            if (activeJob == null || activeJob?.isCancelled == true) {
                return
            } else {
                Logger.debug("CompanionAppPlugin", "call back successful")
                // The incoming intent's data URI is passed back as a string. If the intent has no
                // data, success receives null.
                callbackContext.success(data.data?.toString())
                activeJob?.cancel()
                setActiveJob(null)
            }
        }
    }

    /**
     * This expects args[0] to hold a "CompanionAppParameters" object. If args is empty or that key
     * is missing, it sends a bare ERROR result with no message. Otherwise it sends OK with the
     * installed flag from isAppInstalled.
     */
    fun isInstalled(args: JSONArray, callbackContext: CallbackContext) {
        try {
            val jsonObject: JSONObject? = if (args.length() > 0) {
                args.getJSONObject(0)
            } else {
                null
            }
            val isInstalled: Boolean

            if (jsonObject == null || !jsonObject.has("CompanionAppParameters")) {
                val pluginResult = PluginResult(PluginResult.Status.ERROR)
                callbackContext.sendPluginResult(pluginResult)
            } else {
                isInstalled = isAppInstalled(cordova.activity, jsonObject)
                val pluginResult = PluginResult(PluginResult.Status.OK, isInstalled)
                callbackContext.sendPluginResult(pluginResult)
            }
        } catch (e: JSONException) {
            Logger.warning("CompanionAppPlugin", "JSONException while processing action", e)
            callbackContext.error("Error parsing arguments!")
        } catch (e: URISyntaxException) {
            Logger.warning("CompanionAppPlugin", "URISyntaxException while processing action", e)
        }
    }

    /**
     * The action name picks one handler. "requestExternalOAuthToken" maps to openRedirectUrl and
     * "canLaunchExternalApp" maps to checkCanLaunchExternalApp. Unknown names are rejected with
     * "Invalid action".
     */
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        val logger = Logger
        logger.debug("CompanionAppPlugin", "execute Action = $action")
        logger.debug("CompanionAppPlugin", "execute Args = $rawArgs")
        // Dispatch runs in a coroutine launched from this plugin. A JSONException thrown by any
        // handler, for example when args has no object at index 0, becomes an "Error parsing
        // arguments!" error.
        launch {
            try {
                when (action) {
                    "isInstalled" -> isInstalled(rawArgs, callbackContext)
                    "installExternalApp" -> installExternalApp(rawArgs, callbackContext)
                    "launchExternalApp" -> launchExternalApp(rawArgs, callbackContext)
                    "startExternalSSO" -> startExternalSSO(rawArgs, callbackContext)
                    "launchPlaid" -> launchPlaid(rawArgs, callbackContext)
                    "requestExternalOAuthToken" -> openRedirectUrl(rawArgs, callbackContext)
                    "canLaunchExternalApp" -> checkCanLaunchExternalApp(rawArgs, callbackContext)
                    else -> callbackContext.error("Invalid action")
                }
            } catch (e: JSONException) {
                Logger.warning("CompanionAppPlugin", "JSONException while processing action", e)
                callbackContext.error("Error parsing arguments!")
            }
        }
        // This returns true for every action, including unknown ones, because the real answer
        // arrives later through callbackContext.
        return true
    }

    /**
     * Outbound SSO reads args[0] as the request and args[1] as the preferred redirection, "web" or
     * "app". It fetches a redirect location from adpOutboundSsoManager. Then it either opens that
     * URL in a browser or opens or installs the companion app, possibly after a confirmation
     * dialog.
     */
    @Keep
    suspend fun startExternalSSO(args: JSONArray, callbackContext: CallbackContext) {
        try {
            val requestObj = args.getJSONObject(0)
            val redirectionPreferred =
                args.getString(1)
            var location: String
            val params = gson.fromJson(requestObj.toString(), AllParameters::class.java)
            val clientId = params.clientId
            // A null or blank clientId fails at once, before any network or analytics call.
            if(clientId.isNullOrBlank()){
                callbackContext.error("clientId cannot be null")
                return
            }
            val redirect = params.redirectUri.orEmpty()
            val payload = HashMap<String?, String?>()
            // A redirect URI is required only for the "web" preference. For "app", a blank
            // redirect is still passed to performOutboundSso.
            if (redirect.isBlank() && redirectionPreferred == "web") {
                val message = "redirectUri cannot be blank"
                callbackContext.error(message)
                return
            }
            // These keys are removed only after Gson has parsed requestObj, so params still holds
            // them. Every remaining top-level key is copied into payload as its toString form, so
            // nested objects travel as JSON text.
            requestObj.remove("clientId")
            requestObj.remove("redirect_uri")
            requestObj.remove("deviceParameters")
            requestObj.keys().forEach {
                    payload[it] = requestObj.get(it).toString()

            }
            // The SSO call runs on Dispatchers.Default. A null location from performOutboundSso
            // becomes "", so the blank checks below cover both cases.
            location = withContext(Dispatchers.Default) {
                analyticsManager.trackNativeRequest(takeLastElevenChars(clientId))
                adpOutboundSsoManager.performOutboundSso(
                    clientId,
                    redirect,
                    payload) ?: ""
            }
            // The native-success event is tracked whenever a location came back, before the
            // redirection preference is looked at.
            if (!location.isNullOrBlank()) {
                analyticsManager.trackNativeSuccess(takeLastElevenChars(clientId))
            }
            if ("app" == redirectionPreferred) {
                val deviceParameters = params.deviceParameters
                val appID: String = deviceParameters?.androidAppID ?: ""
                // With a blank location, the request fails unless a non-blank appID names an app
                // that is not installed. Example: location "" with appID "com.x" not installed
                // continues, so installOrLaunchApp sends the user to the Play Store.
                if (location.isBlank() && (appID.isBlank() || Utils.isPackageInstalled(cordova.activity, appID))) {
                    callbackContext.error("Redirect location cannot be null or blank")
                    return
                }
                val skipFlag = deviceParameters?.alert?.skipFlag
                // The dialog is shown only when skipFlag equals "false", ignoring case. A null or
                // any other skipFlag takes the else branch and launches directly.
                val isSkipFlagTrue = skipFlag.equals("false", true)
                if (isSkipFlagTrue) {
                    // Show dialog
                    withContext(Dispatchers.Main) {

                        // For the title, message and both button labels, a non-blank value from
                        // the request's alert is used. Otherwise the matching localized resource
                        // string is used.
                        val alert = params.deviceParameters?.alert
                        val title = alert?.title
                        val titleText =
                            if (!title.isNullOrBlank()) title else localizationManager.getResourceString(
                                "AND_alert",
                                ColorIds.alert
                            )
                        val message = alert?.message
                        val messageText =
                            if (!message.isNullOrBlank()) message else localizationManager.getResourceString(
                                "AND_yrLvngTheADPAppDYWsh2Cntn",
                                ColorIds.leaveAppPrompt
                            )

                        val confirmText = alert?.confirmText
                        val confirmBtnText =
                            if (!confirmText.isNullOrBlank()) confirmText else localizationManager.getResourceString(
                                "AND_continue",
                                ColorIds.continueLabel
                            )

                        val cancelText = alert?.cancelText
                        val cancelBtnText =
                            if (!cancelText.isNullOrBlank()) cancelText else localizationManager.getResourceString(
                                "AND_cancel",
                                ColorIds.cancel
                            )

                        // The callback is answered from the button handlers, not here. Continue
                        // opens or installs the app and succeeds. Cancel errors with "user
                        // canceled request". Because the dialog does not block, execution goes on
                        // to trackOutboundRequest right after show.
                        AlertDialog.Builder(cordova.activity)
                            .setTitle(titleText)
                            .setMessage(messageText)
                            .setPositiveButton(confirmBtnText) { _, _ ->
                                installOrLaunchApp(appID, location)
                                callbackContext.success()
                            }
                            .setNegativeButton(cancelBtnText) { di: DialogInterface, _: Int ->
                                callbackContext.error("user canceled request")
                                di.dismiss()
                            }
                            .show()
                        analyticsManager.onConnectivityChanged(true)
                    }
                } else {
                    analyticsManager.onConnectivityChanged(false)
                    // In the no-dialog case the app is opened or installed immediately, and the
                    // call succeeds without waiting on any result from the other app.
                    installOrLaunchApp(appID, location)
                    callbackContext.success()
                }
            } else {
                if (location.isNullOrBlank()) {
                    val tag = "CompanionAppPlugin"
                    val message = "Redirect location is null or blank, can't continue SSO"
                    Logger.debug(tag, message)
                    callbackContext.error("Redirect location cannot be null or blank")
                    return
                }
                // success and the outbound-success event happen only when Utils.openUrl returns
                // true.
                if (Utils.openUrl(cordova.activity, location.orEmpty())) {
                    callbackContext.success()
                    analyticsManager.trackOutboundSuccess(takeLastElevenChars(clientId))
                }
            }
            // Every path that did not return early reaches this line. This includes the dialog
            // path, where it runs before the user has chosen.
            analyticsManager.trackOutboundRequest(takeLastElevenChars(clientId))
        } catch (e: JSONException) {
            Logger.warning("CompanionAppPlugin", "JSONException while processing " +
                "startExternalSSO: ", e)
            callbackContext.error("Error parsing arguments!")
        }
    }

    /**
     * Two different fields are used here. The request needs a non-blank
     * deviceParameters.androidAppID, but the installed check uses
     * companionAppParameters.androidStoreID. Both conditions must hold for success. Any other case
     * errors with "App not installed".
     */
    private fun checkCanLaunchExternalApp(args: JSONArray, callbackContext: CallbackContext) {
        val requestObj = args.getJSONObject(0)
        val appParams = gson.fromJson(requestObj.toString(), AllParameters::class.java)
        val deviceParameters = appParams.deviceParameters
        @Suppress("SpellCheckingInspection") val appID: String =
            deviceParameters?.androidAppID ?: ""
        if (!appID.isNullOrBlank()) {
            analyticsManager.onPackageInstalled(appID)
            // A missing androidStoreID is checked as the empty package name "".
            if (Utils.isPackageInstalled(cordova.activity,
                    appParams.companionAppParameters?.androidStoreID
                        ?: "")) {
                callbackContext.success()
                return
            }
        }
        val message = "App not installed"
        callbackContext.error(message)
    }

    /**
     * The package name is read from the raw JSON at CompanionAppParameters.Android_Package_Name.
     * If either key is missing, the JSONException is logged and false is returned, so a malformed
     * request reads as not installed.
     */
    private fun isAppInstalled(activity: Activity, params: JSONObject): Boolean {
        return try {
            @Suppress("SpellCheckingInspection") val packageName =
                params.getJSONObject("CompanionAppParameters")
                    .getString("Android_Package_Name")
            Utils.isPackageInstalled(activity, packageName)
        } catch (e: JSONException) {
            Logger.error("CompanionAppPlugin", e)
            false
        }
    }

    /**
     * The Play Store is opened for companionAppParameters.androidStoreID. The request succeeds
     * only when that ID is non-blank.
     */
    private fun installExternalApp(args: JSONArray, callbackContext: CallbackContext) {
        val requestObj = args.getJSONObject(0)
        @Suppress("SpellCheckingInspection") val appParams = gson.fromJson(requestObj.toString(), AllParameters::class.java)
        val companionAppParams = appParams?.companionAppParameters
        val appID: String = companionAppParams?.androidStoreID ?: ""
        if (!appID.isNullOrBlank()) {
            Utils.openPlayStore(cordova.activity, appID)
            @Suppress("SpellCheckingInspection") analyticsManager.onPackageAvailability(appID, true)
            callbackContext.success()
        } else {
            val message = "AndroidAppID is null or blank in the deviceParameters, can't continue"
            callbackContext.error(message)
        }
    }

    private fun openViewIntent(scheme: String) {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(scheme)
        cordova.activity.startActivity(viewIntent)
    }

    /**
     * The app is launched by companionAppParameters.androidAppID. A null or blank ID fails without
     * trying a launch.
     */
    private fun launchExternalApp(args: JSONArray, callbackContext: CallbackContext) {
        val requestObj = args.getJSONObject(0)
        val appParams = gson.fromJson(requestObj.toString(), AllParameters::class.java)
        val deviceParameters = appParams?.companionAppParameters
        @Suppress("SpellCheckingInspection") val appID: String =
            deviceParameters?.androidAppID ?: ""
        if (!appID.isNullOrBlank()) {
            Utils.launchApp(cordova.activity, appID)
            @Suppress("SpellCheckingInspection") analyticsManager.onPackageRemoved(appID)
            callbackContext.success()
        } else {
            val message = "AndroidAppID is null or blank in the deviceParameters, can't continue"
            callbackContext.error(message)
        }
    }

    private fun launchPlaid(args: JSONArray, callbackContext: CallbackContext) {
        val plaidRequestObj = args.getJSONObject(0)
        // JSONObject.isNull is true both for a missing key and for an explicit JSON null, so both
        // become "". Any other value is turned into a string.
        val plaidToken = if (plaidRequestObj.isNull("plaid_token")) "" else plaidRequestObj.get("plaid_token").toString()
        if (plaidToken.isNullOrBlank()) {
            Logger.info("CompanionAppPlugin" , "Plaid link token missing.")
            val error = JSONObject()
            error.put("error_code", 8101)
            error.put("error_description", "Plaid link token missing.")
            // With Android's org.json, putting null removes the key. So the error object sent back
            // carries only error_code and error_description.
            error.put("plaid_error_code", null)
            error.put("plaid_error_message", null)
            callbackContext.error(error)
        } else {
            // Plaid opens only while this feature flag is on. Otherwise the call fails with error
            // code 8104. PlaidManager.open is handed the callbackContext, so it answers the web
            // call itself.
            if(featureFlagManager.isFeatureEnabled("platform-companionapp-launchplaid-webmobilebridge")) {
                plaidManager = PlaidManager(cordova.activity.application)
                plaidManager?.open(cordova.activity, plaidToken, callbackContext)
            }
            else{
                val error = JSONObject()
                error.put("error_code", 8104)
                error.put("error_description", "Plaid feature has been disabled.")
                error.put("plaid_error_code", null)
                error.put("plaid_error_message", null)
                callbackContext.error(error)
            }
        }
    }

    /**
     * This picks between opening the redirect location and sending the user to the store.
     */
    private fun installOrLaunchApp(packageName: String, redirectLocation: String) {
        val appInstalled = Utils.isPackageInstalled(cordova.activity, packageName)

        Logger.debug("CompanionAppPlugin", "App installed: [$appInstalled]")

        // A blank packageName also takes the view-intent branch. Example: packageName "" opens
        // redirectLocation directly. A non-blank package that is not installed opens its Play
        // Store page, and redirectLocation is dropped.
        if (appInstalled || packageName.isNullOrBlank()) {
            analyticsManager.onPackageDataCleared(packageName)
            openViewIntent(redirectLocation)
        } else {
            analyticsManager.onPackageUpdated(packageName)
            Utils.openPlayStore(cordova.activity, packageName)
        }
    }

    /**
     * The confirm button of the OAuth dialog calls this. It opens the redirect in a browser and
     * leaves the callback pending for the intent callback or the timeout.
     */
    private fun openBrowserOnConfirm(redirectLocation: String, dialog: DialogInterface, id: Int) {
        Logger.debug("CompanionAppPlugin", "open external browser")
        Utils.openUrl(cordova.activity, redirectLocation)
    }

    /**
     * This starts an OAuth flow. It opens the decoded redirectUri in a browser, after a dialog
     * unless skipFlag says to skip it. It then waits for an intent matching redirectScheme, or for
     * the timeout, to answer the web call.
     */
    @Suppress("SameParameterValue")
    private fun openRedirectUrl(args: JSONArray, callbackContext: CallbackContext) {
        val requestObj = args.getJSONObject(0)
        val params = gson.fromJson(requestObj.toString(), AllParameters::class.java)
        @Suppress("SpellCheckingInspection") val getCode = params.redirectUri
        val tokenURL: String = Uri.decode(getCode ?: "")
        val scheme = params.redirectScheme ?: ""
        val deviceParameters = params.deviceParameters
        val alert = deviceParameters?.alert
        val skipFlag = alert?.skipFlag
        if (!tokenURL.isNullOrBlank()) {

            // String?.toBoolean is true only for "true", ignoring case. Here skipFlag "true" skips
            // the dialog, while null or any other value shows it. This is the opposite test from
            // the one in startExternalSSO.
            if (skipFlag.toBoolean()) {
                Logger.debug("CompanionAppPlugin", "open external browser")
                // The session is marked transient when the current activity is a
                // CordovaViewActivity. This is set before the browser takes over.
                sessionManager.setIsTransient(cordova.activity is CordovaViewActivity)
                Utils.openUrl(cordova.activity, tokenURL)
            } else {
                val title = alert?.title
                val titleText =
                    if (!title.isNullOrBlank()) title else localizationManager.getResourceString(
                        "AND_alert",
                        ColorIds.alert
                    )
                val message = alert?.message
                val messageText =
                    if (!message.isNullOrBlank()) message else localizationManager.getResourceString(
                        "AND_yrLvngTheADPAppDYWsh2Cntn",
                        ColorIds.leaveAppPrompt
                    )

                val confirmText = alert?.confirmText
                val confirmBtnText =
                    if (!confirmText.isNullOrBlank()) confirmText else localizationManager.getResourceString(
                        "AND_continue",
                        ColorIds.continueLabel
                    )

                val cancelText = alert?.cancelText
                val cancelBtnText =
                    if (!cancelText.isNullOrBlank()) cancelText else localizationManager.getResourceString(
                        "AND_cancel",
                        ColorIds.cancel
                    )

                // Confirm opens the URL without answering the callback. Cancel errors and stops
                // the timeout. The timeout and the intent callback below are set up as soon as the
                // dialog is shown, not after confirmation.
                AlertDialog.Builder(cordova.activity)
                    .setTitle(titleText)
                    .setMessage(messageText)
                    .setPositiveButton(confirmBtnText) { dialog, id ->
                        openBrowserOnConfirm(tokenURL, dialog, id)
                    }
                    .setNegativeButton(cancelBtnText) { di, i ->
                        cancelUserRequest(callbackContext, di, i)
                    }
                    .show()
            }

            // Any earlier pending request's timeout is cancelled first, so only the newest request
            // can time out. The older request is then never answered by its timeout.
            activeJob?.cancel()
            // Fail the pending request if no callback arrives in time
            activeJob = launch {
                // oauth_request_timeout is in seconds and defaults to 800. Example: a value of 30
                // gives 30,000 ms, and no value gives 800,000 ms.
                val requestTimeout: Long =
                    (params.oauth_request_timeout?.toLong() ?: 800L) * 1000
                delay(requestTimeout)
                // The timeout errors the callback and then clears the shared job. Clearing it
                // makes a late intent callback a no-op in onIntentResult.
                callbackContext.error("OAuth Request Timed out")
                Logger.info("CompanionAppPlugin", "OAuth Request Timed out")
                setActiveJob(null)
            }
            val callbackActivityClass = cordova.activity.localClassName
            // The callback is tied to this callbackContext. It succeeds only while activeJob is
            // still live, and then cancels that job.
            val onCallback = { data: Intent -> onIntentResult(callbackContext, data) }

            val callback = IntentListener.IntentCallback(
                callbackActivityClass,
                scheme,
                onCallback
            )
            // The callback is keyed by the activity's class name and the redirect scheme.
            // Registration happens only when the activity implements IntentListener. Otherwise
            // only the timeout or the cancel button can end the request.
            Logger.info("CompanionAppPlugin", "register intent callback for $scheme")
            (cordova.activity as? IntentListener)?.registerIntentCallback(callback)
        } else {
            // A blank or missing redirectUri fails at once, before any dialog, timeout or callback
            // is set up.
            Logger.info("CompanionAppPlugin", "Not able to open URL")
            callbackContext.error("Not able to open URL")
        }
    }
}
