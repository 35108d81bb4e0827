package com.galratra.android.rating

import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import java.util.Calendar
import org.apache.commons.lang3.time.DateUtils

internal object RatingPreferences {

  /**
   * The following keys, used in previous versions of the app,
   * are no longer needed.
   */
  private fun clearLegacyKeys(preferences: SharedPreferences) {
    // apply() writes asynchronously, so the removals may not be on disk yet when this returns.
    preferences.edit()
      .remove("user_reviewed_version")
      .remove("user_left_feedback_version")
      .remove("user_experienced_crash")
      .remove("rest_call_above_max")
      .remove("android_rate_remind_interval")
      .remove("android_rate_event_times")
      .remove("android_rate_install_date")
      .remove("android_rate_is_agree_show_dialog")
      .apply()
  }

  /**
   * Clears the legacy keys when coming from version 1124 or older, then resets the prompt interval
   * @param sharedPreferences - Application's shared preferences
   */
  @JvmStatic
  fun migrate(sharedPreferences: SharedPreferences, oldVersion: Int) {
    // The bound is inclusive, so version 1124 itself also has its legacy keys removed.
    if (oldVersion <= 1124) clearLegacyKeys(sharedPreferences)

    // Runs on every migration, whatever the old version, so the next prompt date is always pushed
    // out.
    resetPromptInterval(sharedPreferences)
  }

  /**
   * Compares the stored prompt date with a date [RatingConfig.maxPrompts] days from today,
   * and resets the prompt interval when the stored date is before it.
   *
   * @param sharedPreferences - Application's shared preferences
   */
  @JvmStatic
  internal fun resetIfPastDate(sharedPreferences: SharedPreferences) {
    val config = RatingConfig.INSTANCE
    val lastDate = sharedPreferences.getLong(config.nextPromptForReviewDate, 0)
    val promptDate = Calendar.getInstance()
    promptDate.timeInMillis = lastDate
    val nextDate = Calendar.getInstance()
    nextDate.add(Calendar.DATE, config.maxPrompts)
    if (promptDate.before(nextDate)) {
      resetPromptInterval(sharedPreferences)
    }
  }

  /**
   * Resets the prompt interval to the configured number of days from today.
   */
  @VisibleForTesting
  @JvmStatic
  internal fun resetPromptInterval(sharedPreferences: SharedPreferences) {
    storeNextPromptDate(RatingConfig.INSTANCE.defaultIntervalDays, sharedPreferences)
  }

  /**
   * Stores the next round date to prompt a user to rate the app
   * @param days - The amount of days from today until the user may be prompted to rate the app
   * @param sharedPreferences - Application's shared preferences
   */
  @VisibleForTesting
  internal fun storeNextPromptDate(days: Int, sharedPreferences: SharedPreferences) {
    val nextDate = Calendar.getInstance()
    nextDate.add(Calendar.DATE, days)
    // Truncating to the start of the day means a call on Tuesday 15:30 with days = 3 stores Friday
    // 00:00 local time. That date counts as past from the first moment of that Friday.
    val truncated = DateUtils.truncate(nextDate, Calendar.DATE)
    sharedPreferences.edit().putLong(
      RatingConfig.INSTANCE.nextPromptForReviewDate, truncated.timeInMillis
    ).apply()
  }
}
