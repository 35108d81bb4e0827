package com.galratra.android.selrator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics2.AnalyticsTracker
import com.galratra.android.AdpLifecycleHandler
import com.galratra.android.ColorIds
import com.galratra.android.push.ADPNotification
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionManager
import app.injection.DaggerComponentProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.localization.LocalizationManager

/**
 * Handles clock changes and offline punch reminder broadcasts.
 */
class PunchBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var mPunchManager: PunchManager
    @Inject
    lateinit var localizationManager: LocalizationManager

    @Inject
    lateinit var mobileAnalytics: AnalyticsTracker
    @Inject
    lateinit var mLifecycleHandler: AdpLifecycleHandler
    @Inject
    lateinit var mADPNotificationCoordinator: ADPNotificationCoordinator
    @Inject
    lateinit var mSessionManager: SessionManager

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. The work runs on
     * Dispatchers.Default, off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Injection runs on every broadcast. The application context must implement
     * DaggerComponentProvider, or the cast throws.
     */
    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as DaggerComponentProvider)
            .component()
            .inject(this)

        if (intent.action == Intent.ACTION_TIME_CHANGED) {
            // Listen for ACTION_TIME_CHANGED to handle the case where the device's clock
            // time has changed.  We do the check to be sure PunchManager has been injected.
            if (this::mPunchManager.isInitialized) {
                mPunchManager.onDeviceTimeChanged()
            }
        } else {
            // For any other action, the reminder is shown and the next alarm set only while stored
            // punches exist. With zero punches, nothing is shown and no alarm is set. The broadcast
            // is held open until that work ends, so the process is not stopped before it.
            val pendingResult = goAsync()
            coroutineScope.launch {
                try {
                    if (mPunchManager.getSelraTorManager().getPunchCount() > 0) {
                        buildAndShowNotification()
                        mPunchManager.getSelraTorManager().setNotificationAlarm()
                    }
                } finally {
                    pendingResult.finish()
                }
            }
        }
    }

    private fun buildAndShowNotification() {
        val title = localizationManager.getResourceString(
            "AND_offline_punch_local_notification_title",
            ColorIds.selraTorNotificationTitle
        )
        val message = localizationManager.getResourceString(
            "AND_offline_punch_local_notification_msg",
            ColorIds.selraTorNotificationMessage
        )
        val adpNotification = ADPNotification().apply {
            // Every offline punch reminder uses this same fixed id.
            notificationId = 97970797
            this.title = title
            body = message
            category = "local/selrator"
        }
        mADPNotificationCoordinator.processNotification(adpNotification)
        // The analytics call records whether the app was resumed and whether a session is logged
        // in when the reminder is shown.
        mobileAnalytics.logLocalNotificationDisplayed(
            title,
            message,
            if (mLifecycleHandler.isResumed) 1L else 0L,
            mSessionManager.isLoggedIn()
        )
    }
}
