/*
 * Concrete subclass of the abstract rating manager that adds no behavior and passes every
 * constructor argument straight to RatingSolicitationManager.
 */
package com.galratra.android.rating

import android.app.Activity
import android.content.SharedPreferences
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import com.galratra.android.session.SessionManager

/**
 * The activity may be null, in which case the parent never requests a review.
 */
class ActivityRatingSolicitationManager(
  private val activity: Activity?,
  private val localizationManager: LocalizationManager,
  private val analyticsManager: AnalyticsManager,
  private val sharedPreferences: SharedPreferences,
  private val sessionManager: SessionManager
) : RatingSolicitationManager(
  activity,
  localizationManager,
  analyticsManager,
  sharedPreferences,
  sessionManager
)
