/*
 * Background job that, when the network is up and a mobile_clock token exists, downloads offline
 * punch metadata from a stored relative URL and passes the response text to the SelraTor manager.
 * onCreate has to inject the fields before onStartJob uses them. onStartJob starts the fetch on a
 * background coroutine and returns true, so the system keeps the job alive until jobFinished is
 * called. onStopJob cancels that coroutine. Each outcome sends a different event for the same
 * scope to BackgroundTokenReporter.
 */
package com.galratra.android.selrator.jobs

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.SharedPreferences
import com.galratra.android.GalraTraApplication
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.session.SessionManager
import com.google.firebase.perf.metrics.Trace
import app.selrator.component.DaggerSelraTorComponent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger2
import org.json.JSONException
import performance.PerformanceTracer
import app.util.Utils

@SuppressLint("SpecifyJobSchedulerIdRange")
class MetaFetchJob : JobService() {

    companion object

    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var tokenAuth: MobileTokenManager
    @Inject lateinit var mPunchManager: PunchManager
    @Inject lateinit var mTokenAnalytics: BackgroundTokenReporter

    /**
     * Set only when onStartJob launches work, so it stays null on the no-network path and
     * onStopJob's safe call then does nothing.
     */
    private var coroutineJob: Job? = null
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope for later runs.
     * Dispatchers.Default keeps the network call off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        DaggerSelraTorComponent.builder()
                .setAppDependency(GalraTraApplication.getInstance().getAppComponent())
                .build()
                .injectMetaFetchJob(this)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // The trace is stopped right after launch returns, so it measures only the synchronous
        // setup, not the fetch itself.
        val t: Trace = PerformanceTracer.startTrace("MetaFetchJob_onStartJob")
        Logger2.logger.log("MetaFetchJob", "onStartJob in background")
        mTokenAnalytics.onScopeRefreshed("mobile_clock")

        if (Utils.isNetworkConnected(this)) {
            coroutineJob = coroutineScope.launch {

                val hasToken = tokenAuth.hasTokenForScope("mobile_clock")

                if (!hasToken) {
                    Logger2.logger.log("MetaFetchJob", "No token to run sync job, ending job")
                    mTokenAnalytics.onScopeSynced("mobile_clock")
                    // Passing false means no reschedule is requested when there is no token.
                    jobFinished(params, false)
                } else {
                    val metaUrl = sharedPreferences.getString("offline_punch_meta_url", null)
                    if (metaUrl != null) {
                        // Removes every "redboxroute/" occurrence before joining server URL, token
                        // API URI and path. For example, "redboxroute/meta" becomes "meta".
                        val trimmedMetaUrl = metaUrl.replace("redboxroute/", "")
                        val offlineMetaUrl = sessionManager.getApiServerUrl() + tokenAuth.getBackgroundTokenApiUri() + trimmedMetaUrl
                        Logger2.logger.log("MetaFetchJob", "Have offline meta URL: $offlineMetaUrl")

                        var metaResponse: String? = null
                        // successful or unsuccessful, we finish the job at the end, this is just for a background refresh
                        try {
                            // A null response expires the scope's token, reports failure and ends
                            // without reschedule. The return skips the meta update below.
                            metaResponse = tokenAuth.callWithTokenScope(offlineMetaUrl, "GET", "mobile_clock")
                            if (metaResponse == null) {
                                // no response, expire the token
                                tokenAuth.expireToken("mobile_clock")
                                // call the analytics for token adjust
                                mTokenAnalytics.onScopeFailed("mobile_clock")
                                jobFinished(params, false)
                                return@launch
                            }
                        } catch (ignored: JSONException) {
                        } catch (ignored: ADPNetworkException) {
                        }

                        // Only a non-null response is stored and reported as validated.
                        metaResponse?.let {
                            Logger2.logger.log("MetaFetchJob", "meta call returned with meta length: " + it.length)
                            mPunchManager.getSelraTorManager().updateOfflineMeta(it)
                            Logger2.logger.log("MetaFetchJob", "updateOfflineMeta complete")
                            mTokenAnalytics.onScopeValidated("mobile_clock")
                        }
                        Logger2.logger.log("MetaFetchJob", "calling jobFinished(), tally-ho")
                        // True is passed both after a successful update and after a swallowed
                        // exception.
                        jobFinished(params, true)
                    } else {
                        // With no stored meta URL there is nothing to fetch, so the job ends
                        // without asking for a reschedule.
                        jobFinished(params, false)
                    }
                }
            }
        } else {
            Logger2.logger.log("PunchSyncJob", "No network available to process metaFetchJob, will retry at next interval")
            mTokenAnalytics.onScopeCleared("mobile_clock")
            // This branch calls jobFinished synchronously, before onStartJob returns.
            jobFinished(params, true)
        }

        t.stop()
        // True in every branch, telling the system the job may still be running until jobFinished
        // is called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Stops a fetch still in progress. Returning true asks the system to reschedule the job.
        coroutineJob?.cancel()
        return true
    }
}
