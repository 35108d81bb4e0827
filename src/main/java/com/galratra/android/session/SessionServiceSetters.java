/*
 * Static setters that write a network manager, an analytics tracker, a SessionManager and split
 * shared preferences straight into a SessionService's fields. Each one only assigns, so a later
 * call replaces the earlier value and a null argument is stored as is.
 */
package com.galratra.android.session;

import com.galratra.android.networking.NetworkManager;

import analytics2.AnalyticsTracker;
import app.prefs.SplitSharedPreferences;

public abstract class SessionServiceSetters implements dagger.MembersInjector {
  public static void injectNetworkService(SessionService instance,
      NetworkManager networkService) {
    instance.mADPNetworkManager = networkService;
  }

  public static void injectSettings(SessionService instance, AnalyticsTracker settings) {
    instance.mMobileAnalytics = settings;
  }

  public static void injectDelegate(SessionService instance, SessionManager delegate) {
    instance.mSessionManager = delegate;
  }

  public static void injectConfig(SessionService instance, SplitSharedPreferences config) {
    instance.mSharedPreferencesManager = config;
  }
}
