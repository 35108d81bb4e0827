/*
 * Tracks how long a logged-in user has been inactive and keeps the server session alive, working
 * both as a started service and as a JobScheduler job. Companion helpers send an Intent with an
 * "extra" code, and onStartCommand dispatches on it to setup, background, interaction,
 * foreground-return, suspend or resume handling. Inactivity is timed on a Handler: a warning
 * runnable fires after 14 minutes and re-arms itself until the stored last-interaction time is
 * that old. It then broadcasts a warning and posts a logout 60 seconds later. Keep-alive requests
 * run on a new thread, reschedule the refresh job after each success and log the user out on
 * failure.
 */
package com.galratra.android.session

import analytics2.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Process
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import app.injection.AppInjector
import logging.Logger
import okhttp3.Response
import app.prefs.SplitSharedPreferences

@SuppressLint("SpecifyJobSchedulerIdRange")
class SessionService : JobService() {
  companion object {
    /**
     * Idle time before the warning; together with SESSION_UI_EXPIRE_TIME it gives the 900000 ms
     * (15 minute) total after which isSessionExpired reports true.
     */
    private const val SESSION_UI_LIMIT = 840000 //14 minutes
    private const val SESSION_UI_EXPIRE_TIME = 60000 //60 seconds
    private const val SESSION_NETWORK_REFRESH_LIMIT = 300000 //5 minutes
    /**
     * Shared by scheduleNetworkRefresh, cancelSessionRefresh and the literal 1 matched in
     * onStartJob, so all three must stay equal.
     */
    private const val SESSION_NETWORK_REFRESH_JOB_ID = 1
    /**
     * Codes 10 to 60 are sent in the "extra" Intent field and matched in onStartCommand; 0, the
     * value for a missing extra, falls to the error branch.
     */
    private const val SESSION_INITIALIZE_SERVICE = 10
    private const val SESSION_APP_IN_BACKGROUND = 20
    private const val SESSION_USER_INTERACTION = 30
    private const val SESSION_APP_IN_FOREGROUND_AFTER_BACKGROUND = 40
    private const val SESSION_SUSPEND_SESSION = 50
    private const val SESSION_RESUME_SESSION = 60
    private const val SESSION_SERVICE_INTENT = "session-service-intent"

    private fun isAppForeground(context: Context): Boolean {
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
        // Outside Android 9 the app is always treated as being in the foreground
        return true
      }
      val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
      if (activityManager != null) {
        // Only the entry whose pid equals this process counts; an importance value at or below
        // IMPORTANCE_FOREGROUND means foreground.
        for (process in activityManager.runningAppProcesses) {
          if (process.pid == Process.myPid() && process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true
          }
        }
      }
      return false
    }

    /**
     * With the defaults, minimum latency is 300000 - 120000 = 180000 ms and the deadline is 300000
     * ms, so the job runs between 3 and 5 minutes after scheduling. Scheduling with the same jobId
     * replaces any pending job with that id.
     */
    private fun scheduleNetworkRefresh(
      context: Context,
      latencyMs: Long = SESSION_NETWORK_REFRESH_LIMIT.toLong(),
      windowMs: Long = 120000L,
      jobId: Int = SESSION_NETWORK_REFRESH_JOB_ID
    ) {
      Logger.debug("SessionService", "scheduleNetworkRefresh()")
      val jobServiceComponentName = ComponentName(context, SessionService::class.java)
      val jobInfo = JobInfo.Builder(jobId, jobServiceComponentName)
        .setMinimumLatency(latencyMs - windowMs) // Earliest time desired to execute the job.
        .setOverrideDeadline(latencyMs) // Latest time we will execute the job.
        .setRequiresDeviceIdle(false)
        .setRequiresCharging(false)
        .build()
      val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
      jobScheduler.schedule(jobInfo)
    }

    /**
     * A missing "user_interaction_time" reads as 0, so the elapsed time equals the current epoch
     * millis and the session counts as expired. Example: a last interaction 901000 ms ago exceeds
     * 900000 and returns true.
     */
    fun isSessionExpired(mSharedPreferencesManager: SplitSharedPreferences): Boolean {
      val lastInteractionTime = mSharedPreferencesManager.getLong("user_interaction_time", 0L)
      val curTime = System.currentTimeMillis()
      return curTime - lastInteractionTime > SESSION_UI_LIMIT + SESSION_UI_EXPIRE_TIME
    }

    fun resumeSessionExpiry(context: Context) {
      try {
        Logger.debug("SessionService", "resumeSessionExpiry()")
        val intent = Intent(context, SessionService::class.java)
        intent.putExtra("extra", SESSION_RESUME_SESSION)
        // startService throws IllegalStateException when the platform refuses to start a service
        // for a background app; each helper catches it and only logs it.
        context.startService(intent)
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    fun startServiceKickOffRefresh(context: Context) {
      try {
        Logger.debug("SessionService", "startServiceKickOffRefresh()")
        // Unlike resume and suspend, the start helpers send nothing when isAppForeground is false;
        // outside Android 9 that check always passes.
        if (isAppForeground(context)) {
          val intent = Intent(context, SessionService::class.java)
          intent.putExtra("extra", SESSION_APP_IN_FOREGROUND_AFTER_BACKGROUND)
          context.startService(intent)
        } else {
          Logger.debug("SessionService", "startSessionService() - Did not start service, app process is not reporting IMPORTANCE_FOREGROUND")
        }
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    fun startServiceUserInteraction(context: Context) {
      try {
        Logger.debug("SessionService", "startServiceUserInteraction()")
        if (isAppForeground(context)) {
          val intent = Intent(context, SessionService::class.java)
          intent.putExtra("extra", SESSION_USER_INTERACTION)
          context.startService(intent)
        } else {
          Logger.debug("SessionService", "startSessionService() - Did not start service, app process is not reporting IMPORTANCE_FOREGROUND")
        }
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    fun startSessionService(context: Context) {
      try {
        Logger.debug("SessionService", "startSessionService()")
        if (isAppForeground(context)) {
          val intent = Intent(context, SessionService::class.java)
          intent.putExtra("extra", SESSION_INITIALIZE_SERVICE)
          context.startService(intent)
        } else {
          Logger.debug("SessionService", "startSessionService() - Did not start service, app process is not reporting IMPORTANCE_FOREGROUND")
        }
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    /**
     * Sends the background code only if the process still reports foreground, and logs nothing
     * when it does not.
     */
    fun startSessionServiceAppInBackground(context: Context) {
      try {
        Logger.debug("SessionService", "startSessionServiceAppInBackground()")
        if (isAppForeground(context)) {
          val intent = Intent(context, SessionService::class.java)
          intent.putExtra("extra", SESSION_APP_IN_BACKGROUND)
          context.startService(intent)
        }
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    fun suspendSessionExpiry(context: Context) {
      try {
        Logger.debug("SessionService", "suspendSessionExpiry()")
        val intent = Intent(context, SessionService::class.java)
        intent.putExtra("extra", SESSION_SUSPEND_SESSION)
        context.startService(intent)
      } catch (e: IllegalStateException) {
        Logger.logException("SessionService", e)
      }
    }

    /**
     * Runs on the thread started by doNetworkRefreshInBackgroundThread, not on the Handler thread.
     */
    private fun networkCallToRefreshSession(service: SessionService) {
      Logger.info("SessionService", "networkCallToRefreshSession()")

      // Don't do refresh if not logged in
      if (!service.mSessionManager.isLoggedIn()) {
        return
      }

      val keepAliveUrl = "${service.mSessionManager.getApiServerUrl()}/blank.html"

      try {
        val response: Response = service.mADPNetworkManager.executeNetworkRefreshRequest(keepAliveUrl)

        // Any 2xx keeps the session and schedules the next refresh, unless the service has been
        // destroyed or the user has been idle for more than 15 minutes. Either of those ends the
        // refresh chain.
        if (response.code in 200..299) {
          if (!service.destroyed && !isSessionExpired(service.mSharedPreferencesManager)) {
            scheduleNetworkRefresh(
              service,
              SESSION_NETWORK_REFRESH_LIMIT.toLong()
            )
          }
        } else {
          // For a 302 the Location header is logged and sent to analytics as the host, and it can
          // be null; any other non-2xx status reports "failedRequest".
          val host = if (response.code == 302) {
            response.headers["Location"]
          } else {
            "failedRequest"
          }
          Logger.warn("SessionService", "Keep alive returned a ${response.code}. Logging out user. Hostname = $host")
          service.mMobileAnalytics.logSessionExpiredAlt(host, response.code.toLong())
          service.handleLogout()
        }
      } catch (e: ADPNetworkException) {
        Logger.errorWithException("SessionService", "ERROR with executeNetworkRefreshRequest(): ${e.message}", e)
        // A network exception logs the user out only while the service is alive, but it is always
        // reported to analytics with code -1.
        if (!service.destroyed) {
          service.handleLogout()
        }
        service.mMobileAnalytics.logSessionExpiredAlt("failedRequest", -1L)
      }
    }

    /**
     * Runs 60 seconds after the warning broadcast if no interaction or suspend has removed this
     * runnable first.
     */
    private fun runnableLogOutUser(service: SessionService) {
      Logger.info("SessionService", "runnableLogOutUser")

      service.cancelSessionRefresh()
      service.handleLogout()
    }

    private fun runnableWarnUser(service: SessionService) {
      Logger.info("SessionService", "runnableWarnUser")

      service.warnUser()
    }
  }

  /**
   * The four lateinit fields are set by AppInjector in onCreate; reading any of them earlier
   * throws UninitializedPropertyAccessException.
   */
  lateinit var mMobileAnalytics: AnalyticsTracker
  lateinit var mSessionManager: SessionManager
  lateinit var mSharedPreferencesManager: SplitSharedPreferences
  lateinit var mADPNetworkManager: NetworkManager

  /**
   * Posts to the looper of the thread that constructs the service; both timeout runnables are
   * queued here and removed by cancelDelayedRunnables.
   */
  private val handler = Handler()
  /**
   * Set only in onDestroy; the refresh thread reads it to decide whether to reschedule the job or
   * log out after an exception.
   */
  private var destroyed = false
  /**
   * While true, setupSessionTimeoutHandler and warnUser post nothing, so no warning or logout can
   * happen.
   */
  private var expiryPaused = false

  init {
    // WorkManager configuration with a reserved job id range
    Configuration.Builder().setJobSchedulerJobIdRange(1000, 2000).build()
  }

  private val warnUserRunnable = Runnable {
    runnableWarnUser(this)
  }

  private val logoutRunnable = Runnable {
    runnableLogOutUser(this)
  }

  private val networkRefreshRunnable = Runnable {
    networkCallToRefreshSession(this)
  }

  /**
   * Removes only the warning and logout runnables; networkRefreshRunnable runs on its own Thread
   * and is not affected.
   */
  private fun cancelDelayedRunnables() {
    Logger.debug("SessionService", "cancelDelayedRunables()")

    handler.removeCallbacks(warnUserRunnable)
    handler.removeCallbacks(logoutRunnable)
  }

  private fun cancelSessionRefresh() {
    Logger.debug("SessionService", "cancelSessionRefresh()")

    val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    jobScheduler.cancel(SESSION_NETWORK_REFRESH_JOB_ID)
  }

  /**
   * Cancelling the pending job first means the job cannot fire while this request is in flight. A
   * successful response schedules it again.
   */
  private fun doNetworkRefreshInBackgroundThread() {
    Logger.info("SessionService", "doNetworkRefreshInBackgroundThread() called!")

    cancelSessionRefresh()
    Thread(networkRefreshRunnable).start()
  }

  private fun handleLogout() {
    Logger.debug("SessionService", "handleLogout()")

    cancelSessionRefresh()
    // Skips logout when the user is already logged out, so repeated failures do not log out twice.
    if (mSessionManager.isLoggedIn()) {
      mSessionManager.logout(this.mADPNetworkManager, true)
    }
  }

  private fun initializeSessionService() {
    Logger.info("SessionService", "initializeSessionService()")

    scheduleNetworkRefresh(this)
  }

  /**
   * If getElapsedSessionTime exceeds 240000 ms the user is logged out. The start time is reset to
   * 0 in every case, so the check uses only the interval recorded by processAppPutInBackground.
   */
  private fun logoutIfBackgroundTooLong() {
    if (mSessionManager.getElapsedSessionTime() > 240000L && mSessionManager.isLoggedIn()) {
      Logger.debug("SessionService", "logout app in background for more than MS_BACKGROUND_SESSION_TIMEOUT")
      mSessionManager.logout(this.mADPNetworkManager, true)
    }
    mSessionManager.setSessionStartTime(0L)
  }

  private fun onUserInteractedWithApp() {
    Logger.debug("SessionService", "onUserInteractedWithApp()")

    cancelDelayedRunnables()
    setupSessionTimeoutHandler()
  }

  private fun processAppPutInBackground() {
    Logger.debug("SessionService", "processAppPutInBackground() ")

    // Stores the moment the app went to the background for logoutIfBackgroundTooLong to compare
    // against on return.
    mSessionManager.setSessionStartTime(System.currentTimeMillis())

    if (mSessionManager.isLoggedIn()) {
      doNetworkRefreshInBackgroundThread()
    }

    // Stops the started service right after launching the refresh thread; once onDestroy runs,
    // destroyed is true and that thread will not reschedule the job.
    stopSelf()
  }

  /**
   * Acts only when a suspend came first, so repeated resume commands do not queue duplicate
   * warning runnables.
   */
  private fun resumeSessionTimeout() {
    if (expiryPaused) {
      expiryPaused = false
      setupSessionTimeoutHandler()
    }
  }

  private fun setupSessionTimeoutHandler() {
    Logger.info("SessionService", "setupSessionTimeoutHandler()")

    // Callers remove the existing warning first (onUserInteractedWithApp) or only reach here while
    // unpaused (resumeSessionTimeout), keeping a single pending warning.
    if (!expiryPaused) {
      handler.postDelayed(
        warnUserRunnable,
        SESSION_UI_LIMIT.toLong()
      )
    }
  }

  /**
   * Repeated suspends are ignored; the first one removes both the warning and any logout already
   * counting down.
   */
  private fun suspendSessionTimeout() {
    if (!expiryPaused) {
      expiryPaused = true
      cancelDelayedRunnables()
    }
  }

  private fun warnInactiveUser() {
    Logger.debug("SessionService", "warnInactiveUser()")

    // Notify local receivers of the warning.
    val intent = Intent(SESSION_SERVICE_INTENT)
    intent.putExtra("message", "warn")
    // Delivered only to receivers in this process registered for SESSION_SERVICE_INTENT; a "warn"
    // message tells them to prompt the user.
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
  }

  private fun warnUser() {
    Logger.debug("SessionService", "warnUser()")

    val timeOfLastInteraction =
      mSharedPreferencesManager.getLong("user_interaction_time", 0L)

    val curTime = System.currentTimeMillis()
    // Remaining idle budget from the stored interaction time. Example: last interaction 600000 ms
    // ago gives 840000 - 600000 = 240000, so the warning is re-armed for 4 more minutes; 850000 ms
    // ago gives -10000 and the warning is sent.
    var timeToWaitToLogout = SESSION_UI_LIMIT - (curTime - timeOfLastInteraction)

    if (!expiryPaused) {

      // A positive value means an interaction was saved after the warning was posted, so the check
      // is moved later instead of warning the user.
      if (timeToWaitToLogout > 0) {
        // Reset our warning
        Logger.info("SessionService", "warnUser: postDelayed UI warning is reset to :$timeToWaitToLogout")
        handler.postDelayed(warnUserRunnable, timeToWaitToLogout)
      } else {
        Logger.info("SessionService", "warnUser: postDelayed UI expiration alarm is set to :$SESSION_UI_EXPIRE_TIME")
        warnInactiveUser()

        // set the session expiration timer with a new logout runnable
        timeToWaitToLogout = SESSION_UI_EXPIRE_TIME.toLong()
        handler.postDelayed(logoutRunnable, timeToWaitToLogout)
      }
    }
  }

  override fun onCreate() {
    // Injection has to come before anything that reads the lateinit fields, including
    // onStartCommand and the timeout runnables.
    AppInjector.getAppComponent(this).inject(this)

    super.onCreate()

    Logger.debug("SessionService", "onCreate()")

    // Starts the 14-minute warning countdown as soon as the service is created, before any command
    // arrives.
    setupSessionTimeoutHandler()
  }

  override fun onDestroy() {
    Logger.debug("SessionService", "onDestroy()")

    // Set before cleanup so a refresh thread that finishes afterwards skips rescheduling the job.
    destroyed = true

    cancelDelayedRunnables()
    cancelSessionRefresh()

    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Any command received while logged out stops the service, and START_NOT_STICKY keeps the
    // system from restarting it.
    if (!mSessionManager.isLoggedIn()) {
      stopSelf()
      return START_NOT_STICKY
    }

    val extra = intent?.getIntExtra("extra", 0) ?: 0
    Logger.info("SessionService", "onStartCommand intent: $extra")
    when (extra) {
      SESSION_INITIALIZE_SERVICE -> initializeSessionService()

      SESSION_APP_IN_BACKGROUND -> processAppPutInBackground()

      SESSION_USER_INTERACTION -> onUserInteractedWithApp()

      SESSION_APP_IN_FOREGROUND_AFTER_BACKGROUND -> {
        logoutIfBackgroundTooLong()
        // The foreground-return refresh runs even if logoutIfBackgroundTooLong just logged the
        // user out; networkCallToRefreshSession then exits at its logged-in check.
        doNetworkRefreshInBackgroundThread()
      }
      SESSION_SUSPEND_SESSION -> {
        suspendSessionTimeout()
      }
      SESSION_RESUME_SESSION -> {
        resumeSessionTimeout()
      }
      else -> Logger.error("SessionService", "onStartCommand: Invalid option")
    }

    // START_STICKY asks the system to recreate the service if it is killed, delivering a null
    // Intent that maps to 0 and the error branch.
    return START_STICKY
  }

  override fun onStartJob(params: JobParameters): Boolean {
    Logger.debug("SessionService", "onStartJob()")
    when (params.jobId) {
      1 -> doNetworkRefreshInBackgroundThread()
      else -> Logger.error("SessionService", "Unexpected jobId in onStartJob!")
    }

    // Returning true reports that the work continues on the refresh thread after this method
    // returns.
    return true
  }

  override fun onStopJob(params: JobParameters?): Boolean {
    Logger.info("SessionService", "onStopJob() with param: $params")
    // Returning false tells JobScheduler not to reschedule a stopped job; the next refresh comes
    // only from a later success or another command.
    return false
  }
}
