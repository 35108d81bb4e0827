package com.galratra.android.rating

import android.app.Activity
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import app.logging.Logger
import com.galratra.android.session.SessionManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 * A manager which wraps showing a rating modal to the user and checking
 * when the modal shouldn't be shown to the user
 *
 */
abstract class RatingSolicitationManager(
  private val activity: Activity?,
  private val localizationManager: LocalizationManager,
  private val analyticsManager: AnalyticsManager,
  private val sharedPreferences: SharedPreferences,
  private val sessionManager: SessionManager
) {

  companion object {
    private const val LOG_TAG = "RatingSolicitationManager"

    private fun onReviewFlowComplete(task: Task<Void>) {
      Logger.log(LOG_TAG, "In app review complete")
    }

    private fun onReviewFlowFailed(e: Exception) {
      Logger.logException(LOG_TAG, "Failure showing in app review", e)
    }
  }

  /**
   * A stored value of 0 means no key exists yet, because 0 is the default passed to getLong.
   */
  init {
    Logger.log(LOG_TAG, "init()")
    // No prompt date stored yet, so start the prompt interval
    if (sharedPreferences.getLong(RatingConfig.INSTANCE.nextPromptForReviewDate, 0) == 0L) {
      RatingPreferences.resetPromptInterval(sharedPreferences)
    }
  }

  /**
   * Waits the given number of seconds, then requests the in-app review flow
   * and launches it once the request succeeds.
   */
  @VisibleForTesting
  internal suspend fun promptAppReview(delaySeconds: Int) {
    Logger.log(LOG_TAG, "promptAppReview(), with delay: $delaySeconds")
    // Multiplying by a Long keeps large delays from overflowing Int, so 7 seconds becomes 7000 ms.
    delay(delaySeconds * 1000L)
    // Checked after the delay, so an activity that finished or went away during the wait gets no
    // prompt and no interval reset.
    if (null != activity && !activity.isFinishing) {
      val appContext = activity.applicationContext
      val manager: ReviewManager = ReviewManagerFactory.create(appContext)
      val request = manager.requestReviewFlow()
      request.addOnCompleteListener { r ->
        if (r.isSuccessful) {
          Logger.log(LOG_TAG, "promptEligibleUsers(), have request review flow")
          // We can get the ReviewInfo object
          val reviewInfo = r.result
          // The flow is launched on the Activity itself, while the manager was built from the
          // application context.
          val flow = manager.launchReviewFlow(activity, reviewInfo)
          flow.addOnCompleteListener { task ->
            onReviewFlowComplete(task)
          }
          flow.addOnFailureListener { e ->
            onReviewFlowFailed(e)
          }
        } else {
          // There was some problem, continue regardless of the result.
          Logger.log(
            LOG_TAG,
            "Obtaining the review flow manager was not successful, not showing in-app review"
          )
        }
      }

      // Runs as soon as the request is issued, before its listener fires. The next prompt date
      // moves forward even if the request or flow later fails.
      RatingPreferences.resetPromptInterval(sharedPreferences)
    }
  }

  @VisibleForTesting
  internal open suspend fun promptEligibleUsers(delaySeconds: Int) {
    Logger.log(
      LOG_TAG, "promptEligibleUsers(), with delay: $delaySeconds"
    )
    val now = Calendar.getInstance()
    val nextPromptDate = Calendar.getInstance()
    nextPromptDate.timeInMillis =
      sharedPreferences.getLong(RatingConfig.INSTANCE.nextPromptForReviewDate, 0)
    // The stored prompt date moves on to its first Thursday or Friday; once that has passed, a
    // prompt is shown.
    while (nextPromptDate[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY && nextPromptDate[Calendar.DAY_OF_WEEK] != Calendar.THURSDAY) {
      nextPromptDate.add(Calendar.DATE, 1)
    }
    if (nextPromptDate.before(now)) {
      promptAppReview(delaySeconds)
    }
  }

  /**
   * Launches a check in [scope] that prompts eligible users for an app review
   * unless the server session turns the review request off.
   */
  @WorkerThread
  open fun scheduleReviewPrompt(scope: CoroutineScope) {
    scope.launch(Dispatchers.Default) {
      if (sessionManager != null) {
        val serverSession = sessionManager.getServerSession()

        // A missing server session also suppresses the prompt, not just an enabled kill switch.
        if (null != serverSession && !serverSession.reviewRequestKillSwitchAndroid) {
          // Waits 7 seconds before prompting.
          promptEligibleUsers(7)
        }
      }
    }
  }
}
