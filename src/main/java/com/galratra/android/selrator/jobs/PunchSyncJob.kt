/*
 * Background job that uploads locally stored punches for the mobile_clock scope through
 * PunchManager, but only when the network is up and an offline meta URL is stored. Fields are
 * injected in onCreate, before onStartJob runs. The sync runs on a background coroutine:
 * onStartJob returns true only when that coroutine is launched, and each path inside the coroutine
 * ends with jobFinished. After a sync it always broadcasts completion locally and, if the punch
 * count dropped, posts a success notification. When the token is missing or no punches remain, it
 * cancels scheduled job 12346.
 */
package com.galratra.android.selrator.jobs

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter
import com.galratra.android.selrator.PunchManager
import com.galratra.android.push.ADPNotification
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionManager
import app.selrator.component.DaggerSelraTorComponent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.localization.LocalizationManager
import logging.Logger2
import performance.PerformanceTracer
import app.util.Utils

@SuppressLint("SpecifyJobSchedulerIdRange")
class PunchSyncJob : JobService() {

    companion object

    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var localizationManager: LocalizationManager
    @Inject lateinit var mADPNotificationCoordinator: ADPNotificationCoordinator
    @Inject lateinit var punchManager: PunchManager
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var mTokenAnalytics: BackgroundTokenReporter
    /**
     * onStopJob cancels only this scope's children, so the scope itself stays usable for later
     * onStartJob calls on the same service instance.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        DaggerSelraTorComponent.builder()
                .setAppDependency(GalraTraApplication.getInstance().getAppComponent())
                .build()
                .injectPunchSyncJob(this)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        Logger2.logger.log("PunchSyncJob", "punchSyncJob started in background")
        if (Utils.isNetworkConnected(this)) {
            // The URL is only checked for presence here and is not otherwise used in this job.
            val metaUrl = sharedPreferences.getString("offline_punch_meta_url", null)
            if (metaUrl != null) {
                val mobileClockScope = "mobile_clock"
                coroutineScope.launch {
                    var tokenAuth = punchManager.mTokenAuth

                    // A null token manager counts the same as a missing token. Either case reports
                    // the scope as revoked and removes the scheduled job before finishing.
                    if (tokenAuth == null || !tokenAuth.hasTokenForScope(mobileClockScope)) {
                        Logger2.logger.log("PunchSyncJob", "Token for background job to sync punches does not exist, canceling job.")
                        mTokenAnalytics.onScopeRevoked(mobileClockScope)
                        cancelScheduledJob()
                        Logger2.logger.log("PunchSyncJob", "calling jobFinished(), tally-ho")
                        jobFinished(params, true)
                        return@launch
                    }

                    // The count taken before syncing is the baseline used to decide whether
                    // anything was uploaded.
                    val initialCount = punchManager.getPunchCount()
                    // A count of zero, or a negative count, means there is nothing to send, so the
                    // schedule is cancelled.
                    if (initialCount <= 0) {
                        Logger2.logger.log("PunchSyncJob", "Punch sync job ran, but there are no punches to sync, cancelling next run.")
                        cancelScheduledJob()
                        Logger2.logger.log("PunchSyncJob", "calling jobFinished(), tally-ho")
                        jobFinished(params, true)
                        return@launch
                    }

                    // The trace may be null, which is why it is stopped with a safe call below.
                    val t = PerformanceTracer.startTrace("PunchSyncJob_start")

                    val result = punchManager.doPunchSyncForScope(mobileClockScope)
                    // The broadcast goes out whatever the sync result, so in-app listeners can
                    // refresh either way.
                    sendSyncCompleteBroadcast()

                    // Only a message starting with "sync-complete" counts as success. The match is
                    // case-sensitive, and a null message compares as false.
                    if (result.getMessage()?.startsWith("sync-complete", false) == true) {
                        val currentCount = punchManager.getPunchCount()
                        // Example: 5 punches before and 2 after shows the notification. 5 before
                        // and 0 after shows it and also cancels the schedule. 5 before and 5 after
                        // does neither.
                        if (currentCount < initialCount) {
                            showSyncSuccessNotification()
                            mTokenAnalytics.onScopeExpired(mobileClockScope)
                            if (currentCount == 0L) {
                                cancelScheduledJob()
                            }
                        }
                    }

                    t?.stop()

                    Logger2.logger.log("PunchSyncJob", "calling jobFinished(), tally-ho")
                    jobFinished(params, true)
                }
                // True tells the system the coroutine above will call jobFinished later.
                return true
            } else {
                // With no meta URL the job ends at once, and onStartJob falls through to return
                // false.
                jobFinished(params, true)
            }
        } else {
            Logger2.logger.log("PunchSyncJob", "No network available to process punchSyncJob, will retry at next interval")
            mTokenAnalytics.onScopeAuthorized("mobile_clock")
            // Without network the job finishes immediately with a reschedule request and reports
            // the scope as authorized.
            jobFinished(params, true)
        }
        // Reached only by the two branches that already called jobFinished synchronously.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Cancelling the scope's children stops a running sync. True asks for a reschedule.
        coroutineScope.coroutineContext.cancelChildren()
        return true
    }

    private fun cancelScheduledJob() {
        Logger2.logger.log("PunchSyncJob", "Cancelling punchSync Job")
        val jobScheduler: JobScheduler = applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Removes the pending job with this fixed id from the system scheduler.
        jobScheduler.cancel(12346)
    }

    private fun showSyncSuccessNotification() {
        val title = localizationManager.getResourceString("AND_BACKGROUND_PUNCH_SYNC_SUCCESS_TITLE", R.string.offline_punch_sync_success_title)
        val body = localizationManager.getResourceString("AND_BACKGROUND_PUNCH_SYNC_SUCCESS_BODY", R.string.offline_punch_sync_success_body)
        val adpNotification = ADPNotification()
        // The same id and category are used on every call.
        adpNotification.notificationId = 38721
        adpNotification.title = title
        adpNotification.body = body
        adpNotification.category = "local/selrator"
        mADPNotificationCoordinator.processNotification(adpNotification)
    }

    private fun sendSyncCompleteBroadcast() {
        // Receivers must filter on this action and read the "action" extra. LocalBroadcastManager
        // delivers only within this app process.
        val intent = Intent("offline-punch-broadcast-event")
        intent.putExtra("action", "offline-punch-event-type-sync-complete")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
