package com.galratra.android.push

import com.google.android.gms.tasks.Task
import logging.Logger2
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import app.prefs.SplitSharedPreferences
import util.encode
import util.fillTemplate
import android.app.Activity
import android.content.Context
import com.galratra.android.R
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.session.SessionManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import java.util.HashMap
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object PushBackendRegistration {

    /**
     * Builds the device-registration PUT body. If a JSONException is thrown, the object is
     * returned with whatever was put before it, possibly empty.
     */
    private fun buildRegistrationJson(token: String): JSONObject {
        val finalJsonObject = JSONObject()
        // Hyphens become underscores, e.g. "en-US" gives "en_US". A null localeKey stays null, and
        // org.json drops a key put with null, so "localeCode" is then absent.
        val localeCode = LocalizationManager.localeKey?.replace("-", "_")

        try {
            val applicationIdentifier = JSONObject().apply {
                put("id", "com.galratra.android")
                put("schemeName", "Application Identifier")
                put("schemeAgencyName", "GOOGLE")
            }

            val deviceID = JSONObject().apply {
                put("id", token)
                put("schemeName", "deviceToken")
                put("schemeAgencyName", "GOOGLE")
            }

            val deviceObj = JSONObject().apply {
                put("languageCode", LocalizationManager.localeTag)
                put("deviceID", deviceID)
                put("localeCode", localeCode) // todo - what's the correct format??
                // Passing false always gives the standard-time short name, even while daylight
                // time is in effect.
                put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)) // todo - what's the correct format???
            }

            val applicationDeviceRegistration = JSONObject().apply {
                put("applicationID", applicationIdentifier)
                put("device", deviceObj)
            }

            finalJsonObject.put("applicationDeviceRegistration", applicationDeviceRegistration)
        } catch (jsonEx: JSONException) {
            Logger2.logException(TAG, "JSOnException: ", jsonEx)
        }
        Logger2.debug(TAG, "Setting localeCode: $localeCode")
        return finalJsonObject
    }

    /**
     * Fetches the FCM token and, once it is available, registers it with the
     * push backend and the communication hub.
     *
     * @param onTokenReady Optional callback receiving the FCM token on success.
     *   Defaults to `null`.
     */
    @JvmStatic
    fun registerForPushNotifications(
        ctx: Activity,
        coroutineScope: CoroutineScope,
        sessionManager: SessionManager,
        adpNetworkManager: NetworkManager,
        sharedPreferencesManager: SplitSharedPreferences,
        analyticsManager: AnalyticsManager,
        gson: Gson,
        onTokenReady: ((String) -> Unit)? = null
    ) {
        Logger2.debug(TAG, "Registering for push notifications ... ")
        // The callback below gets the token task; everything else in this object is started from
        // there.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String> ->
                onFcmTokenTask(
                    coroutineScope,
                    onTokenReady,
                    sharedPreferencesManager,
                    analyticsManager,
                    sessionManager,
                    adpNetworkManager,
                    gson,
                    ctx,
                    task
                )
            }
    }

    private fun onFcmTokenTask(
        coroutineScope: CoroutineScope,
        onTokenReady: ((String) -> Unit)?,
        sharedPreferencesManager: SplitSharedPreferences,
        analyticsManager: AnalyticsManager,
        sessionManager: SessionManager,
        adpNetworkManager: NetworkManager,
        gson: Gson,
        ctx: Activity,
        task: Task<String>
    ) {
        // Stays "" unless the task succeeded. Both launches below use the same isSuccessful check, so
        // the !! reads only the value taken from task.result.
        var fcmToken: String? = ""
        if (task.isSuccessful) {
            Logger2.debug(TAG, "FCM token = ${task.result}")
            // handleNewToken, postFcmRegistration and the hub registration are separate launches
            // with no ordering between them.
            coroutineScope.launch { NotificationCoordinator.handleNewToken(task.result, sharedPreferencesManager, analyticsManager) }
            onTokenReady?.invoke(task.result)
            fcmToken = task.result
        } else {
            Logger2.error(TAG, "Unable to retrieve FCM instance ID. Token unavailable!")
        }

        if (task.isSuccessful) {
            coroutineScope.launch(Dispatchers.IO) {
                postFcmRegistration(fcmToken!!, sharedPreferencesManager, sessionManager, adpNetworkManager, gson)
            }
        }

        if (task.isSuccessful) {
            // Registers with the communication hub only when a server session is available.
            coroutineScope.launch(Dispatchers.IO) {
                    val session = sessionManager.getServerSession()
                    if (session != null)  postCommunicationHubRegistration(ctx, fcmToken!!, session, adpNetworkManager)
            }
        }
    }


    private fun postCommunicationHubRegistration(
        context: Context,
        token: String,
        session: ServerSession,
        adpNetworkManager: NetworkManager
    ) {
        // With no hub address in the session, the hub is never contacted.
        val hubUrl = session.communicationHubAddDefaultDevice ?: return // skip if not configured
        val baseUrl = session.apiServerURL
        // Any value starting with "http" (https included) is used as is. Otherwise it is a path
        // appended to apiServerURL.
        val url = if (hubUrl.startsWith("http")) hubUrl else "$baseUrl$hubUrl"

        val properties = HashMap<String, Any?>()
        properties["associateOID"] = session.associateOID
        properties["languageLocale"] = LocalizationManager.localeTag.replace("-", "_")
        properties["pushToken"] = token
        properties["packageName"] = context.applicationContext.packageName

        // The raw template is filled from the properties map above, so its placeholders must match
        // those keys.
        val body = context.resources.openRawResource(R.raw.communication_hub_device_reg)
            .bufferedReader().use { it.readText() }
            .fillTemplate(properties)
        Logger2.debug(TAG, "sendCommunicationHubDeviceRegistration using URL = $url")
        Logger2.debug(TAG, "Communication Hub Device Reg body = $body")

        adpNetworkManager.registerCommunicationHub(url, body)
    }

    private fun postFcmRegistration(
        token: String,
        sharedPreferencesManager: SplitSharedPreferences,
        sessionManager: SessionManager,
        adpNetworkManager: NetworkManager,
        gson: Gson
    ) {
        val serverSession = sessionManager.getServerSession()
        val associateOID = serverSession?.userID
        // A missing session or a blank userID clears the stored user. This runs before the URL
        // check, so the preference changes even when no request is sent.
        if (serverSession == null || associateOID.isNullOrBlank()) {
            sharedPreferencesManager.removeKey("fcmRegistrationUser")
        } else {
            val serverSession = sessionManager.getServerSession()
            val userId = serverSession?.userID
            if (userId != null) {
                sharedPreferencesManager.storeString("fcmRegistrationUser",
                    userId.encode()
                )
            }
        }

        val rawUri = sessionManager.getDeviceRegistrationUri()
        val apiBaseUrl = sessionManager.getApiRootUrl()

        if (rawUri == null || apiBaseUrl == null) {
            Logger2.error(TAG, "Registration URL is missing")
            return
        }
        // {appID} is replaced case-sensitively, {deviceID} ignoring case. For example, root "/r",
        // uri "/d/{appID}/{DeviceId}" and token "abc" give "/r/d/com.galratra.android/abc".
        val registrationUrl = "$apiBaseUrl${
            rawUri
                .replace("{appID}", "com.galratra.android")
                .replace("{deviceID}", token, true)
        }"
        val jsonBody = buildRegistrationJson(token)
        Logger2.info(TAG, "GCM registration url: $registrationUrl | GCM registration body: $jsonBody")
        adpNetworkManager.executePushRegistrationRequest2(
            registrationUrl,
            "PUT",
            jsonBody.toString(),
            RegistrationCallback()
        )
    }

    internal class RegistrationCallback : ResultCallback {
        override fun success(data: Any?) {
            // The cast throws ClassCastException unless data is a String.
            logSuccess((data as String))
        }

        override fun onResult(error: Any?) {
            // The cast throws ClassCastException unless error is a String.
            logError(((error as String)))
        }

        fun logSuccess(response: String) {
            Logger2.debug(TAG, "GCM registration success with response body =$response")
        }

        fun logError(error: String) {
            Logger2.error(TAG, "GCM registration error! Error message =$error")
        }
    }

    private const val TAG = "PushBackendRegistration"
}
