/*
 * Builds an ActivityRatingSolicitationManager from a non-null activity, passing the split
 * preferences in as its SharedPreferences.
 */
package com.galratra.android.rating

import android.app.Activity
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import app.prefs.SplitSharedPreferences
import com.galratra.android.session.SessionManager

class RatingSolicitationManagerFactory {
  fun createRatingSolicitationManager(
    activity: Activity,
    localizationManager: LocalizationManager,
    analyticsManager: AnalyticsManager,
    sharedPreferencesManager: SplitSharedPreferences,
    sessionManager: SessionManager
  ): ActivityRatingSolicitationManager {
    // Each call returns a new instance, whose init starts the prompt interval when no prompt date
    // is stored.
    return ActivityRatingSolicitationManager(
      activity,
      localizationManager,
      analyticsManager,
      sharedPreferencesManager,
      sessionManager
    )
  }
}
