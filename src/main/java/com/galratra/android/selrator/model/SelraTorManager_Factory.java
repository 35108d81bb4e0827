/*
 * Builds SelraTorManager objects for dependency injection. The constructor and create only store
 * the eleven providers; get() calls each one once, casts the result to its concrete type and hands
 * the values to newInstance, which forwards them to the SelraTorManager constructor. Remote config
 * comes before location and feature flags come before Moshi. That order repeats in the fields,
 * constructor, create, get and newInstance, so any reordering must be made in all five at once.
 */
package com.galratra.android.selrator.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.clock.OfflineTimeTracker;
import app.featureflags.FeatureFlagManager;
import app.location.LocationTracker;

import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds an SelraTorManager from eleven providers. Every get() call queries each provider
 * again, so whether instances are shared depends on the providers passed in.
 */
public final class SelraTorManager_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider mSessionManagerProvider;

  private final Provider mADPNetworkManagerProvider;

  /**
   * Its value is cast to OfflineTimeTracker and fills the fourth argument of SelraTorManager.
   */
  private final Provider offlineAnalyticsProvider;

  private final Provider networkConnectivityManagerProvider;

  private final Provider sharedPreferencesProvider;

  private final Provider gsonProvider;

  private final Provider remoteConfigRepoProvider;

  private final Provider mADPLocationManagerProvider;

  private final Provider mFeatureFlagManagerProvider;

  /**
   * Eleventh and last provider; get() calls it only after all ten others have returned.
   */
  private final Provider mMoshiProvider;

  /**
   * Arguments must come in exactly this order. Every provider is typed Provider, so the compiler cannot
   * catch two swapped providers; the mistake only shows up as a ClassCastException inside get().
   */
  public SelraTorManager_Factory(Provider contextProvider,
      Provider mSessionManagerProvider, Provider mADPNetworkManagerProvider,
      Provider offlineAnalyticsProvider,
      Provider networkConnectivityManagerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider remoteConfigRepoProvider,
      Provider mADPLocationManagerProvider,
      Provider mFeatureFlagManagerProvider, Provider mMoshiProvider) {
    // Providers are stored as given, with no null check, so a null provider goes unnoticed until
    // get() calls it and throws NullPointerException.
    this.contextProvider = contextProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mADPNetworkManagerProvider = mADPNetworkManagerProvider;
    this.offlineAnalyticsProvider = offlineAnalyticsProvider;
    this.networkConnectivityManagerProvider = networkConnectivityManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
    this.remoteConfigRepoProvider = remoteConfigRepoProvider;
    this.mADPLocationManagerProvider = mADPLocationManagerProvider;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    this.mMoshiProvider = mMoshiProvider;
  }

  /**
   * Static equivalent of the constructor, with the same argument order; each call returns a
   * separate factory and adds no caching.
   */
  public static SelraTorManager_Factory create(Provider contextProvider,
      Provider mSessionManagerProvider, Provider mADPNetworkManagerProvider,
      Provider offlineAnalyticsProvider,
      Provider networkConnectivityManagerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider remoteConfigRepoProvider,
      Provider mADPLocationManagerProvider,
      Provider mFeatureFlagManagerProvider, Provider mMoshiProvider) {
    return new SelraTorManager_Factory(contextProvider, mSessionManagerProvider, mADPNetworkManagerProvider, offlineAnalyticsProvider, networkConnectivityManagerProvider, sharedPreferencesProvider, gsonProvider, remoteConfigRepoProvider, mADPLocationManagerProvider, mFeatureFlagManagerProvider, mMoshiProvider);
  }

  /**
   * Builds from ready values with no providers involved. Parameters pass in the same order to the
   * SelraTorManager constructor.
   */
  public static SelraTorManager newInstance(Context context, SessionManager mSessionManager,
      NetworkManager mADPNetworkManager, OfflineTimeTracker offlineAnalytics,
      NetworkConnectivityManager networkConnectivityManager, SharedPreferences sharedPreferences,
      Gson gson, MobileConfigSource remoteConfigRepo, LocationTracker mADPLocationManager,
      FeatureFlagManager mFeatureFlagManager, Moshi mMoshi) {
    // Returns a new SelraTorManager on every call; nothing here keeps the result.
    return new SelraTorManager(context, mSessionManager, mADPNetworkManager, offlineAnalytics, networkConnectivityManager, sharedPreferences, gson, remoteConfigRepo, mADPLocationManager, mFeatureFlagManager, mMoshi);
  }

  @Override
  public SelraTorManager get() {
    // Arguments evaluate left to right. If the remote config and location providers were passed
    // swapped, the first seven providers would be called and cast without error. The eighth value,
    // from the location provider, would then fail the cast to MobileConfigSource with
    // ClassCastException unless it also is one, and the last three providers would never be
    // called.
    return newInstance((Context) contextProvider.get(), (SessionManager) mSessionManagerProvider.get(), (NetworkManager) mADPNetworkManagerProvider.get(), (OfflineTimeTracker) offlineAnalyticsProvider.get(), (NetworkConnectivityManager) networkConnectivityManagerProvider.get(), (SharedPreferences) sharedPreferencesProvider.get(), (Gson) gsonProvider.get(), (MobileConfigSource) remoteConfigRepoProvider.get(), (LocationTracker) mADPLocationManagerProvider.get(), (FeatureFlagManager) mFeatureFlagManagerProvider.get(), (Moshi) mMoshiProvider.get());
  }
}
