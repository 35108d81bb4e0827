/*
 * Receives Firebase Cloud Messaging callbacks and routes them. Dependencies are injected in
 * onCreate, before any callback runs. Each incoming message goes one of two ways: a config-state
 * push only sets a shared-preferences flag, and any other push is handed to a background
 * coroutine. That coroutine builds the notification with FcmNotificationFactory and passes it to
 * ADPNotificationCoordinator. A new token is saved through the coordinator's companion helper in
 * the same coroutine scope, and the service subscribes to a topic whose name comes from
 * RemoteConfigRepo. The scope lives as long as the service and is cancelled in onDestroy.
 */
package com.galratra.android.push

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsManager
import app.injection.AppInjector
import com.galratra.android.remoteconfig.MobileConfigSource
import com.galratra.android.remoteconfig.RemoteConfigRepo
import com.galratra.android.session.SessionManager
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class AdpFcmListenerService : FirebaseMessagingService() {

    companion object {
        private fun logTopicSubscription(
            topic: String,
            task: Task<Void>
        ) {
            Logger2.logger.debug(
                "AdpFcmListenerService",
                "Subscribing to $topic topic updates success = ${task.isSuccessful}."
            )
        }

        /**
         * Gets the NotificationManager from the given context and cancels the notification posted
         * under id. Because it sits in the companion, callers do not need a running service
         * instance.
         */
        fun cancelNotification(context: Context, id: Int) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        }
    }

    @Inject
    lateinit var mSharedPreferences: SharedPreferences
    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var mAnalyticsManager: AnalyticsManager
    @Inject
    lateinit var mADPNotificationCoordinator: ADPNotificationCoordinator
    @Inject
    lateinit var mRemoteConfigRepo: MobileConfigSource

    /**
     * With a SupervisorJob, one failed launch does not cancel the scope, so later messages and
     * tokens are still handled. Dispatchers.Default keeps config reads and notification building
     * off the main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        // Injection comes before super.onCreate and before any callback. The @Inject lateinit
        // fields are read in onMessageReceived and onNewToken and would throw if they were still
        // uninitialised.
        AppInjector.getComponent(this).inject(this)
        super.onCreate()
        Logger2.logger.debug("AdpFcmListenerService", "onCreate()")
    }

    override fun onDestroy() {
        Logger2.logger.debug("AdpFcmListenerService", "onDestroy()")
        // Cancelling here drops any coroutines still pending from message or token callbacks once
        // the service goes away.
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger2.logger.debug(
            "AdpFcmListenerService",
            "onMessageReceived() notificaiton = ${message.notification} \n data = ${message.data?.keys} \n id = ${message.messageId} \n type = ${message.messageType} "
        )

        if (message.data == null) {
            Logger2.logger.warn(
                "AdpFcmListenerService",
                "Push SMS with no message in it."
            )
            return
        }

        // A config-state push is handled entirely by setting rc_urgent_update and returning, so no
        // notification is built or shown for it. apply() writes the flag asynchronously.
        if (message.data.containsKey("CONFIG_STATE")) {
            mSharedPreferences
                .edit()
                .putBoolean("rc_urgent_update", true)
                .apply()
            return
        }

        serviceScope.launch {
            // A missing setting counts as false, so actionable notifications are built unless the
            // remote config explicitly turns them off.
            val isDisableActionableNotification = mRemoteConfigRepo.config.androidSettings.disableActionableNotification ?: false
            Logger2.logger.debug("AdpFcmListenerService",
                "disableActionableNotification: $isDisableActionableNotification")

            val notification = FcmNotificationFactory(message).buildNotification(isDisableActionableNotification)
            mADPNotificationCoordinator.processNotification(notification)
        }
    }

    override fun onNewToken(token: String) {
        Logger2.logger.debug("AdpFcmListenerService", "onNewToken() token received")

        serviceScope.launch {
            ADPNotificationCoordinator.saveRegistrationToken(
                token,
                mSharedPreferences,
                mAnalyticsManager
            )
        }

        // The topic subscription repeats on every new token. The completion listener only logs
        // whether it succeeded.
        val topic = RemoteConfigRepo.getRemoteConfigUpdateKey()
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener { logTopicSubscription(topic, it) }
    }
}
