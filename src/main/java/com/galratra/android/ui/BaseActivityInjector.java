/*
 * Seven static setters, each assigning one dependency to a field of a BaseActivity. None checks
 * for null, reads another field or depends on another setter running first. Because BaseActivity
 * is in the same package, its fields need only package visibility for these assignments to
 * compile.
 */
package com.galratra.android.ui;

import analytics2.AnalyticsTracker;
import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.FeatureManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;

/**
 * Writes BaseActivity's injected fields; the app and activity components call it for every
 * activity that extends BaseActivity.
 */
public abstract class BaseActivityInjector {

  public static void injectSplitSharedPreferences(BaseActivity instance, SplitSharedPreferences preferences) {
    instance.mSharedPreferencesManager = preferences;
  }

  /**
   * Each call replaces any value the field already holds, so calling a setter twice keeps the last
   * value.
   */
  public static void injectSessionManager(BaseActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectNetworkManager(BaseActivity instance, NetworkManager networkManager) {
    instance.mADPNetworkManager = networkManager;
  }

  /**
   * AnalyticsTracker goes to mobileAnalytics and AnalyticsManager to analyticsMngr; these are two
   * separate fields.
   */
  public static void injectAnalyticsTracker(BaseActivity instance, AnalyticsTracker analyticsTracker) {
    instance.mobileAnalytics = analyticsTracker;
  }

  public static void injectAnalyticsManager(BaseActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsMngr = analyticsManager;
  }

  public static void injectFeatureManager(BaseActivity instance, FeatureManager featureManager) {
    instance.mFeatureManager = featureManager;
  }

  public static void injectLocalizationManager(BaseActivity instance, LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }
}
