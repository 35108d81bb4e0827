/*
 * Builds OnlinePunchManager objects for dependency injection from twelve stored providers. The
 * constructor and create only keep the providers; get() calls each one, casts its result to the
 * concrete type and passes all twelve values to newInstance, which forwards them unchanged to the
 * OnlinePunchManager constructor. Nothing is cached, so every get() builds a new manager and asks
 * every provider again. The argument order repeats in the fields, constructor, create, get and
 * newInstance, so a change must touch all five.
 */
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

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Same shape as SelraTorManager_Factory, but with twelve providers. It adds FeatureManager and
 * takes QuickClockAnalytics where the offline factory takes OfflineTimeTracker.
 */
public final class OnlinePunchManager_Factory implements Factory {
  /**
   * First provider in every argument list; its value is cast to Context, so any Context subclass
   * passes the cast.
   */
  private final Provider mContextProvider;

  private final Provider mSessionManagerProvider;

  private final Provider mADPNetworkManagerProvider;

  private final Provider mQuickClockAnalyticsProvider;

  private final Provider networkConnectivityManagerProvider;

  private final Provider sharedPreferencesProvider;

  private final Provider gsonProvider;

  private final Provider mADPLocationManagerProvider;

  private final Provider remoteConfigRepoProvider;

  private final Provider mMoshiProvider;

  private final Provider mFeatureFlagManagerProvider;

  /**
   * Last of the twelve; its value is cast to FeatureManager, a type the offline factory never
   * receives.
   */
  private final Provider mFeatureManagerProvider;

  /**
   * The order differs from the offline factory: location comes before remote config, and Moshi
   * comes before the feature flags. All parameters are typed Provider, so copying a call from the other
   * factory would swap arguments without a compile error.
   */
  public OnlinePunchManager_Factory(Provider mContextProvider,
      Provider mSessionManagerProvider, Provider mADPNetworkManagerProvider,
      Provider mQuickClockAnalyticsProvider,
      Provider networkConnectivityManagerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider mADPLocationManagerProvider,
      Provider remoteConfigRepoProvider, Provider mMoshiProvider,
      Provider mFeatureFlagManagerProvider,
      Provider mFeatureManagerProvider) {
    // The assignments store each provider without calling it, so a provider whose value is not yet
    // available can still be passed; a null provider is not checked here and only fails with
    // NullPointerException in get().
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

  /**
   * Equivalent to the constructor; it adds no caching, so each call returns a separate factory.
   */
  public static OnlinePunchManager_Factory create(Provider mContextProvider,
      Provider mSessionManagerProvider, Provider mADPNetworkManagerProvider,
      Provider mQuickClockAnalyticsProvider,
      Provider networkConnectivityManagerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider mADPLocationManagerProvider,
      Provider remoteConfigRepoProvider, Provider mMoshiProvider,
      Provider mFeatureFlagManagerProvider,
      Provider mFeatureManagerProvider) {
    return new OnlinePunchManager_Factory(mContextProvider, mSessionManagerProvider, mADPNetworkManagerProvider, mQuickClockAnalyticsProvider, networkConnectivityManagerProvider, sharedPreferencesProvider, gsonProvider, mADPLocationManagerProvider, remoteConfigRepoProvider, mMoshiProvider, mFeatureFlagManagerProvider, mFeatureManagerProvider);
  }

  /**
   * Used when the caller already holds the twelve objects, so no provider is touched; the
   * parameters line up one to one with the OnlinePunchManager constructor, and each call makes a
   * new manager.
   */
  public static OnlinePunchManager newInstance(Context mContext, SessionManager mSessionManager,
      NetworkManager mADPNetworkManager, QuickClockAnalytics mQuickClockAnalytics,
      NetworkConnectivityManager networkConnectivityManager, SharedPreferences sharedPreferences,
      Gson gson, LocationTracker mADPLocationManager, MobileConfigSource remoteConfigRepo,
      Moshi mMoshi, FeatureFlagManager mFeatureFlagManager, FeatureManager mFeatureManager) {
    return new OnlinePunchManager(mContext, mSessionManager, mADPNetworkManager, mQuickClockAnalytics, networkConnectivityManager, sharedPreferences, gson, mADPLocationManager, remoteConfigRepo, mMoshi, mFeatureFlagManager, mFeatureManager);
  }

  @Override
  public OnlinePunchManager get() {
    // Arguments are evaluated left to right, so the Context provider is called first and the
    // feature manager provider last. For example, if the fourth provider returned an
    // OfflineTimeTracker that is not a QuickClockAnalytics, the cast would throw
    // ClassCastException after the first three providers had already been called and before the
    // fifth was reached.
    return newInstance((Context) mContextProvider.get(), (SessionManager) mSessionManagerProvider.get(), (NetworkManager) mADPNetworkManagerProvider.get(), (QuickClockAnalytics) mQuickClockAnalyticsProvider.get(), (NetworkConnectivityManager) networkConnectivityManagerProvider.get(), (SharedPreferences) sharedPreferencesProvider.get(), (Gson) gsonProvider.get(), (LocationTracker) mADPLocationManagerProvider.get(), (MobileConfigSource) remoteConfigRepoProvider.get(), (Moshi) mMoshiProvider.get(), (FeatureFlagManager) mFeatureFlagManagerProvider.get(), (FeatureManager) mFeatureManagerProvider.get());
  }
}
