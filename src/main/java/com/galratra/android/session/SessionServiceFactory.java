/*
 * Builds a SessionManager in two phases: fifteen constructor dependencies are read from providers
 * and passed to provideService, then three networking dependencies are read and handed to
 * SessionServiceInjector.injectNetwork, which calls initNetworking on the new instance. All
 * eighteen providers are held as raw types and are only read inside get(), so each get() asks
 * every provider again and constructs a new SessionManager; any reuse of one instance has to come
 * from whoever calls get(). The order is fixed: networking is attached only after the constructor
 * returns, so nothing run by the constructor can see those three objects.
 */
package com.galratra.android.session;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Application;

import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.flutter.FlutterToggleState;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.RequestHeaders;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.talradex.APIGuard;
import com.google.gson.Gson;

import app.featureflags.FeatureFlagManager;
import app.memcache.EntryLruCache;
import app.memcache.RestMemoryCache;
import app.prefs.SplitSharedPreferences;

public final class SessionServiceFactory implements Factory {
  /**
   * Every Provider field is a raw type, so nothing checks its element type at compile time; a
   * provider bound to the wrong type only fails as a ClassCastException when get() casts its
   * value.
   */
  private final Provider applicationProvider;

  private final Provider endpointsProvider;

  private final Provider cacheStoreProvider;

  private final Provider cacheUnitProvider;

  private final Provider cacheQueueProvider;

  private final Provider cacheSessionProvider;

  private final Provider cacheKeyProvider;

  /**
   * The cast in get() requires this provider to yield a RestMemoryCache, and authConfigProvider an
   * EntryLruCache; the casts, not the field names, define what each provider must supply.
   */
  private final Provider authProvider;

  private final Provider authConfigProvider;

  private final Provider remoteConfigProvider;

  private final Provider settingsProvider;

  private final Provider configProvider;

  private final Provider flutterProvider;

  private final Provider gsonProvider;

  private final Provider environmentProvider;

  private final Provider networkProvider;

  private final Provider apiGuardProvider;

  /**
   * Read only by get() for injectNetwork, where its value is cast to RequestHeaders.
   */
  private final Provider clientProvider;

  public SessionServiceFactory(Provider applicationProvider,
      Provider endpointsProvider, Provider cacheStoreProvider,
      Provider cacheUnitProvider, Provider cacheQueueProvider,
      Provider cacheSessionProvider, Provider cacheKeyProvider,
      Provider authProvider, Provider authConfigProvider,
      Provider remoteConfigProvider, Provider settingsProvider,
      Provider configProvider, Provider flutterProvider,
      Provider gsonProvider, Provider environmentProvider,
      Provider networkProvider, Provider apiGuardProvider,
      Provider clientProvider) {
    this.applicationProvider = applicationProvider;
    this.endpointsProvider = endpointsProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.cacheUnitProvider = cacheUnitProvider;
    this.cacheQueueProvider = cacheQueueProvider;
    this.cacheSessionProvider = cacheSessionProvider;
    this.cacheKeyProvider = cacheKeyProvider;
    this.authProvider = authProvider;
    this.authConfigProvider = authConfigProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
    this.flutterProvider = flutterProvider;
    this.gsonProvider = gsonProvider;
    this.environmentProvider = environmentProvider;
    this.networkProvider = networkProvider;
    this.apiGuardProvider = apiGuardProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Only stores the providers and resolves none of them; the parameter order must match the
   * constructor's, because every argument shares the same raw Provider type and a swap would still
   * compile.
   */
  public static SessionServiceFactory create(Provider applicationProvider,
      Provider endpointsProvider, Provider cacheStoreProvider,
      Provider cacheUnitProvider, Provider cacheQueueProvider,
      Provider cacheSessionProvider, Provider cacheKeyProvider,
      Provider authProvider, Provider authConfigProvider,
      Provider remoteConfigProvider, Provider settingsProvider,
      Provider configProvider, Provider flutterProvider,
      Provider gsonProvider, Provider environmentProvider,
      Provider networkProvider, Provider apiGuardProvider,
      Provider clientProvider) {
    return new SessionServiceFactory(applicationProvider, endpointsProvider, cacheStoreProvider, cacheUnitProvider, cacheQueueProvider, cacheSessionProvider, cacheKeyProvider, authProvider, authConfigProvider, remoteConfigProvider, settingsProvider, configProvider, flutterProvider, gsonProvider, environmentProvider, networkProvider, apiGuardProvider, clientProvider);
  }

  /**
   * Builds from values already resolved, with no networking attached; a caller using this directly
   * skips the initNetworking step that get() adds afterwards.
   */
  public static SessionManager provideService(Application app, AppEndpoints endpoints,
      EncryptedCacheManager cacheStore, UnencryptedCacheManager2 cacheUnit,
      SessionEncryptedCacheManager cacheQueue, SessionUnencryptedCacheManager cacheSession,
      UnencryptedCacheManager cacheKey, RestMemoryCache auth, EntryLruCache authConfig,
      RemoteConfigManager remoteConfig, FeatureFlagManager settings,
      SplitSharedPreferences config, FlutterToggleState flutter, Gson gson,
      AppEnvironment environment) {
    return new SessionManager(app, endpoints, cacheStore, cacheUnit, cacheQueue, cacheSession, cacheKey, auth, authConfig, remoteConfig, settings, config, flutter, gson, environment);
  }

  @Override
  public SessionManager get() {
    // Arguments follow provideService's parameter order exactly; for example the fourth provider
    // is cast to UnencryptedCacheManager2 and the seventh to UnencryptedCacheManager, so swapping
    // two of those providers fails at this line.
    SessionManager instance = provideService((Application) applicationProvider.get(), (AppEndpoints) endpointsProvider.get(), (EncryptedCacheManager) cacheStoreProvider.get(), (UnencryptedCacheManager2) cacheUnitProvider.get(), (SessionEncryptedCacheManager) cacheQueueProvider.get(), (SessionUnencryptedCacheManager) cacheSessionProvider.get(), (UnencryptedCacheManager) cacheKeyProvider.get(), (RestMemoryCache) authProvider.get(), (EntryLruCache) authConfigProvider.get(), (RemoteConfigManager) remoteConfigProvider.get(), (FeatureFlagManager) settingsProvider.get(), (SplitSharedPreferences) configProvider.get(), (FlutterToggleState) flutterProvider.get(), (Gson) gsonProvider.get(), (AppEnvironment) environmentProvider.get());
    // The only place networkProvider, apiGuardProvider and clientProvider are read; it runs on the
    // fully constructed instance just before it is returned.
    SessionServiceInjector.injectNetwork(instance, (NetworkManager) networkProvider.get(), (APIGuard) apiGuardProvider.get(), (RequestHeaders) clientProvider.get());
    return instance;
  }
}
