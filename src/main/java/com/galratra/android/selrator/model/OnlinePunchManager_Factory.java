package com.galratra.android.selrator.model;

import app.analytics.clock.QuickClockAnalytics;
import app.featureflags.FeatureFlagManager;
import app.location.LocationTracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratra.android.FeatureManager;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import mb.a_2;

import ta.b_2;

/**
 * Same shape as SelraTorManager_Factory, but with twelve providers. It adds FeatureManager and
 * takes QuickClockAnalytics where the offline factory takes OfflineTimeTracker.
 */
public final class OnlinePunchManager_Factory implements b_2 {
  private final a_2 mContextProvider;

  private final a_2 mSessionManagerProvider;

  private final a_2 mADPNetworkManagerProvider;

  private final a_2 mQuickClockAnalyticsProvider;

  private final a_2 networkConnectivityManagerProvider;

  private final a_2 sharedPreferencesProvider;

  private final a_2 gsonProvider;

  private final a_2 mADPLocationManagerProvider;

  private final a_2 remoteConfigRepoProvider;

  private final a_2 mMoshiProvider;

  private final a_2 mFeatureFlagManagerProvider;

  private final a_2 mFeatureManagerProvider;

  /**
   * The order differs from the offline factory: location comes before remote config, and Moshi
   * comes before the feature flags. All parameters are typed a_2, so copying a call from the other
   * factory would swap arguments without a compile error.
   */
  public OnlinePunchManager_Factory(a_2 mContextProvider,
      a_2 mSessionManagerProvider, a_2 mADPNetworkManagerProvider,
      a_2 mQuickClockAnalyticsProvider,
      a_2 networkConnectivityManagerProvider,
      a_2 sharedPreferencesProvider, a_2 gsonProvider,
      a_2 mADPLocationManagerProvider,
      a_2 remoteConfigRepoProvider, a_2 mMoshiProvider,
      a_2 mFeatureFlagManagerProvider,
      a_2 mFeatureManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mADPNetworkManagerProvider = mADPNetworkManagerProvider;
    this.mQuickClockAnalyticsProvider = mQuickClockAnalyticsProvider;
    this.networkConnectivityManagerProvider = networkConnectivityManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
    this.mADPLocationManagerProvider = mADPLocationManagerProvider;
    this.remoteConfigRepoProvider = remoteConfigRepoProvider;
    this.mMoshiProvider = mMoshiProvider;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
  }

  public static OnlinePunchManager_Factory create(a_2 mContextProvider,
      a_2 mSessionManagerProvider, a_2 mADPNetworkManagerProvider,
      a_2 mQuickClockAnalyticsProvider,
      a_2 networkConnectivityManagerProvider,
      a_2 sharedPreferencesProvider, a_2 gsonProvider,
      a_2 mADPLocationManagerProvider,
      a_2 remoteConfigRepoProvider, a_2 mMoshiProvider,
      a_2 mFeatureFlagManagerProvider,
      a_2 mFeatureManagerProvider) {
    return new OnlinePunchManager_Factory(mContextProvider, mSessionManagerProvider, mADPNetworkManagerProvider, mQuickClockAnalyticsProvider, networkConnectivityManagerProvider, sharedPreferencesProvider, gsonProvider, mADPLocationManagerProvider, remoteConfigRepoProvider, mMoshiProvider, mFeatureFlagManagerProvider, mFeatureManagerProvider);
  }

  /**
   * Parameters pass straight through, in this order, to the OnlinePunchManager constructor.
   */
  public static OnlinePunchManager newInstance(Context mContext, SessionManager mSessionManager,
      NetworkManager mADPNetworkManager, QuickClockAnalytics mQuickClockAnalytics,
      NetworkConnectivityManager networkConnectivityManager, SharedPreferences sharedPreferences,
      Gson gson, LocationTracker mADPLocationManager, MobileConfigSource remoteConfigRepo,
      Moshi mMoshi, FeatureFlagManager mFeatureFlagManager, FeatureManager mFeatureManager) {
    return new OnlinePunchManager(mContext, mSessionManager, mADPNetworkManager, mQuickClockAnalytics, networkConnectivityManager, sharedPreferences, gson, mADPLocationManager, remoteConfigRepo, mMoshi, mFeatureFlagManager, mFeatureManager);
  }

  /**
   * Each of the twelve providers is queried once per call. A provider whose value does not match
   * its cast fails here with ClassCastException.
   */
  @Override
  public OnlinePunchManager get() {
    return newInstance((Context) mContextProvider.get(), (SessionManager) mSessionManagerProvider.get(), (NetworkManager) mADPNetworkManagerProvider.get(), (QuickClockAnalytics) mQuickClockAnalyticsProvider.get(), (NetworkConnectivityManager) networkConnectivityManagerProvider.get(), (SharedPreferences) sharedPreferencesProvider.get(), (Gson) gsonProvider.get(), (LocationTracker) mADPLocationManagerProvider.get(), (MobileConfigSource) remoteConfigRepoProvider.get(), (Moshi) mMoshiProvider.get(), (FeatureFlagManager) mFeatureFlagManagerProvider.get(), (FeatureManager) mFeatureManagerProvider.get());
  }
}
