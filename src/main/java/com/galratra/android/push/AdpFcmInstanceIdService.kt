/*
 * Keeps the device's FCM registration token stored and subscribed to push topics whenever Firebase
 * reports a token refresh. onCreate must run first, because it injects the analytics manager and
 * creates the job that every launched coroutine is bound to. onTokenRefresh reads the current
 * token and hands it to a coroutine on the main dispatcher. That coroutine records analytics,
 * saves the token and subscribes to each topic. onDestroy cancels the job, so work that has not
 * yet run is dropped.
 */
package com.galratra.android.push

import com.galratra.android.GalraTraApplication
import com.galratra.android.analytics.AnalyticsManager
import com.galratra.android.injection.component.AppComponent
import com.galratra.android.util.Logger
import com.galratra.android.util.SharedPrefs
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AdpFcmInstanceIdService : FirebaseInstanceIdService(), CoroutineScope {

    companion object {
        private const val TAG = "AdpFcmInstanceIdService"
        private const val PREFERENCE_FCM_TOKEN = "fcmRegistrationToken"
        private val TOPICS = arrayOf("global")
    }

    /**
     * This is lateinit, so reading coroutineContext before onCreate assigns it throws.
     */
    lateinit var job: Job

    @Inject
    lateinit var mAnalyticsManager: AnalyticsManager

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "onCreate()")
        AppComponent.builder().
            application(GalraTraApplication.getInstance()).
            build().
            inject(this)
        // The job is created only after injection, so a launched coroutine never sees
        // mAnalyticsManager uninitialised.
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onTokenRefresh() {
        // The token may be null; the null case is passed on and handled as a failure.
        val token = FirebaseInstanceId.getInstance().getToken()
        Logger.debug(TAG, "onTokenRefresh() called. New FCM token received = ${token != null}")

        launch {
            registerNewToken(token)
        }
    }

    private fun registerNewToken(token: String?) {
        Logger.debug(TAG, "registerNewToken() called, token present = ${token != null}")
        // The request event is tracked first, so each call logs two events: the request, then
        // either success or failure.
        mAnalyticsManager.trackEvent("PushNotification", "Token Request", "requestToken", "requesting_token", 0L, true)
        if (token != null) {
            saveRegistrationToken(token = token)
            subscribeToTopics()
            mAnalyticsManager.trackEvent("PushNotification", "Token Response", "tokenReceived", "token_received", 0L, true)
        } else {
            mAnalyticsManager.trackEvent("PushNotification", "Token Response", "tokenRequestFailed", "token_failed", 0L, true)
        }
    }

    private fun subscribeToTopics() {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        // Each topic gets one subscribe call, and the results are not awaited.
        TOPICS.forEach { topic ->
            Logger.debug(TAG, "Subscribing to topic = $topic")
            firebaseMessaging.subscribeToTopic(topic)
        }
    }

    /**
     * Saves the FCM registration token under [PREFERENCE_FCM_TOKEN].
     * @param token An FCM-generated registration token string.
     */
    private fun saveRegistrationToken(token: String) {
        Logger.debug(TAG, "saveRegistrationToken() called")

        SharedPrefs.saveString(
            context = this,
            key = PREFERENCE_FCM_TOKEN,
            value = token
        )
    }
}
