/*
 * Supplies RESTPlugin objects for dependency injection from ten providers. They cover JSON
 * mapping, session, analytics, networking, a Cipher, localization, biometrics, an in-memory REST
 * cache and welcome-screen timings. The constructor and create only store the providers. get
 * resolves all of them and passes the results to newInstance, which forwards them to the
 * RESTPlugin constructor, so each get call yields a new plugin.
 */
package com.galratra.android.plugins;

import analytics2.AnalyticsTracker;

import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import app.memcache.RestMemoryCache;

import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import javax.crypto.Cipher;

import javax.inject.Provider;

import welcome.WelcomeScreenTimings;

import dagger.internal.Factory;

/**
 * Several field names differ from their types: appStateProvider holds AnalyticsManager,
 * deviceInfoProvider holds AnalyticsTracker, preferencesProvider holds LocalizationManager,
 * credentialStoreProvider holds RestMemoryCache and trackerProvider holds WelcomeScreenTimings.
 */
public final class RESTPluginFactory implements Factory<RESTPlugin> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<AnalyticsManager> appStateProvider;

  private final Provider<AnalyticsTracker> deviceInfoProvider;

  private final Provider<NetworkManager> networkProvider;

  private final Provider<Cipher> cipherProvider;

  private final Provider<LocalizationManager> preferencesProvider;

  private final Provider<BiometricManager> biometricProvider;

  private final Provider<RestMemoryCache> credentialStoreProvider;

  private final Provider<WelcomeScreenTimings> trackerProvider;

  /**
   * Parameters are stored without checks; a null provider only fails later, when get calls it.
   */
  public RESTPluginFactory(
      Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsManager> appStateProvider,
      Provider<AnalyticsTracker> deviceInfoProvider,
      Provider<NetworkManager> networkProvider,
      Provider<Cipher> cipherProvider,
      Provider<LocalizationManager> preferencesProvider,
      Provider<BiometricManager> biometricProvider,
      Provider<RestMemoryCache> credentialStoreProvider,
      Provider<WelcomeScreenTimings> trackerProvider) {
    this.gsonProvider = gsonProvider;
    this.sessionProvider = sessionProvider;
    this.appStateProvider = appStateProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.networkProvider = networkProvider;
    this.cipherProvider = cipherProvider;
    this.preferencesProvider = preferencesProvider;
    this.biometricProvider = biometricProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.trackerProvider = trackerProvider;
  }

  public static RESTPluginFactory create(
      Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsManager> appStateProvider,
      Provider<AnalyticsTracker> deviceInfoProvider,
      Provider<NetworkManager> networkProvider,
      Provider<Cipher> cipherProvider,
      Provider<LocalizationManager> preferencesProvider,
      Provider<BiometricManager> biometricProvider,
      Provider<RestMemoryCache> credentialStoreProvider,
      Provider<WelcomeScreenTimings> trackerProvider) {
    return new RESTPluginFactory(gsonProvider, sessionProvider, appStateProvider, deviceInfoProvider, networkProvider, cipherProvider, preferencesProvider, biometricProvider, credentialStoreProvider, trackerProvider);
  }

  /**
   * Argument order follows the RESTPlugin constructor, so a new dependency must be added at the
   * same position here, in create, in the constructor and in get.
   */
  public static RESTPlugin newInstance(Gson gson, SessionManager sessionManager, AnalyticsManager analyticsManager, AnalyticsTracker analyticsTracker, NetworkManager networkManager, Cipher cipher, LocalizationManager preferencesManager, BiometricManager biometricManager, RestMemoryCache credentialStore, WelcomeScreenTimings welcomeTracker) {
    return new RESTPlugin(gson, sessionManager, analyticsManager, analyticsTracker, networkManager, cipher, preferencesManager, biometricManager, credentialStore, welcomeTracker);
  }

  @Override
  public RESTPlugin get() {
    // Every provider is resolved each time get is called, in field order from gsonProvider to
    // trackerProvider.
    return newInstance(gsonProvider.get(), sessionProvider.get(), appStateProvider.get(), deviceInfoProvider.get(), networkProvider.get(), cipherProvider.get(), preferencesProvider.get(), biometricProvider.get(), credentialStoreProvider.get(), trackerProvider.get());
  }
}
