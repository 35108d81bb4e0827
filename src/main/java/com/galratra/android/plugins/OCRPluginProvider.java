/*
 * Builds OCRPlugin objects for Dagger injection from six providers. They cover analytics tracker,
 * network, session, localization, Gson and a coroutine scope. Each get() resolves all six in that
 * order and passes them to newInstance(), which calls the plugin constructor. Nothing is cached
 * here, so the scope handed to each new plugin is whatever its provider returns at that moment.
 */
package com.galratra.android.plugins;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import analytics2.AnalyticsTracker;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.localization.LocalizationManager;

public final class OCRPluginProvider implements Factory<OCRPlugin> {
  /**
   * Supplies the AnalyticsTracker, which is the plugin's first constructor argument.
   */
  private final Provider<AnalyticsTracker> fileServiceProvider;

  private final Provider<NetworkManager> networkProvider;

  private final Provider<SessionManager> sessionProvider;

  /**
   * Supplies the LocalizationManager, passed fourth to the plugin.
   */
  private final Provider<LocalizationManager> storageProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the CoroutineScope the plugin receives as its last argument; whether plugins share
   * one scope depends on this provider's binding.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  public OCRPluginProvider(Provider<AnalyticsTracker> fileServiceProvider,
      Provider<NetworkManager> networkProvider, Provider<SessionManager> sessionProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.fileServiceProvider = fileServiceProvider;
    this.networkProvider = networkProvider;
    this.sessionProvider = sessionProvider;
    this.storageProvider = storageProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  /**
   * Static factory that does the same as the constructor and keeps all six providers in position.
   */
  public static OCRPluginProvider create(Provider<AnalyticsTracker> fileServiceProvider,
      Provider<NetworkManager> networkProvider, Provider<SessionManager> sessionProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new OCRPluginProvider(fileServiceProvider, networkProvider, sessionProvider, storageProvider, gsonProvider, coroutineScopeProvider);
  }

  /**
   * Builds the plugin from values already resolved, including a caller-chosen CoroutineScope.
   */
  public static OCRPlugin newInstance(AnalyticsTracker analyticsTracker,
      NetworkManager networkManager, SessionManager sessionManager,
      LocalizationManager localizationManager, Gson gson, CoroutineScope coroutineScope) {
    return new OCRPlugin(analyticsTracker, networkManager, sessionManager, localizationManager, gson, coroutineScope);
  }

  @Override
  public OCRPlugin get() {
    // Queries every provider on each call and builds a new plugin from the results.
    return newInstance(fileServiceProvider.get(), networkProvider.get(), sessionProvider.get(), storageProvider.get(), gsonProvider.get(), coroutineScopeProvider.get());
  }
}
