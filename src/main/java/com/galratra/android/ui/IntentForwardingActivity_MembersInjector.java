package com.galratra.android.ui;

import analytics2.AnalyticsTracker;
import android.content.SharedPreferences;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.FeatureManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.TimeRequestManager;
import com.galratra.android.session.SessionManager;

/**
 * Writes IntentForwardingActivity's injected fields for the app component.
 */
public abstract class IntentForwardingActivity_MembersInjector {

  /**
   * Ten static setters, this one first, each write one dependency into a field of an
   * IntentForwardingActivity. None checks for null, reads another field or depends on call order,
   * and each overwrites whatever the field held before. An activity field stays unset until its
   * setter has run, so a caller must finish all of them before the activity reads its fields.
   */
  public static void injectNetworkManager(IntentForwardingActivity instance, NetworkManager networkManager) {
    instance.mNetworkManager = networkManager;
  }

  public static void injectFeatureManager(IntentForwardingActivity instance, FeatureManager featureManager) {
    instance.mFeatureManager = featureManager;
  }

  public static void injectSessionManager(IntentForwardingActivity instance, SessionManager sessionManager) {
    instance.mSessionManager = sessionManager;
  }

  /**
   * The tracker goes to mMobileAnalytics, whose name does not follow the type name.
   */
  public static void injectAnalyticsTracker(IntentForwardingActivity instance, AnalyticsTracker analyticsTracker) {
    instance.mMobileAnalytics = analyticsTracker;
  }

  public static void injectLifecycleHandler(IntentForwardingActivity instance, AdpLifecycleHandler lifecycleHandler) {
    instance.mLifecycleHandler = lifecycleHandler;
  }

  public static void injectNotificationRepository(IntentForwardingActivity instance, NotificationRepository repository) {
    instance.mNotificationRepository = repository;
  }

  public static void injectPunchManager(IntentForwardingActivity instance, PunchManager punchManager) {
    instance.mPunchManager = punchManager;
  }

  /**
   * TimeRequestManager lands in mTimeManager, a field name that does not match the type.
   */
  public static void injectTimeRequestManager(IntentForwardingActivity instance, TimeRequestManager timeRequestManager) {
    instance.mTimeManager = timeRequestManager;
  }

  /**
   * A plain SharedPreferences and a SplitSharedPreferences go into separate fields,
   * mSharedPreferences and mSharedPreferencesManager; setting one leaves the other untouched.
   */
  public static void injectSharedPreferences(IntentForwardingActivity instance, SharedPreferences sharedPreferences) {
    instance.mSharedPreferences = sharedPreferences;
  }

  public static void injectSplitSharedPreferences(IntentForwardingActivity instance, SplitSharedPreferences preferences) {
    instance.mSharedPreferencesManager = preferences;
  }
}
