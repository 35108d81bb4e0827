/*
 * Builds ADPLocationPlugin objects for Dagger injection. The constructor or create() stores five
 * providers. Each get() takes one value from every provider and hands them to newInstance(), which
 * calls the plugin constructor. The factory keeps no plugin of its own, so every get() returns a
 * new plugin.
 */
package com.galratra.android.plugins;

import android.content.SharedPreferences;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.localization.LocalizationManager;

import app.location.LocationTracker;

public final class ADPLocationPluginProvider implements Factory<ADPLocationPlugin> {
  /**
   * Supplies the LocationTracker, which becomes the plugin's first constructor argument.
   */
  private final Provider<LocationTracker> configProvider;

  private final Provider<LocalizationManager> storageProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<NetworkManager> networkProvider;

  /**
   * Supplies the SharedPreferences handed to the plugin as its last argument.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public ADPLocationPluginProvider(Provider<LocationTracker> configProvider,
      Provider<LocalizationManager> storageProvider, Provider<SessionManager> sessionProvider,
      Provider<NetworkManager> networkProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.networkProvider = networkProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static factory that does the same as the constructor and stores the same five providers
   * unchanged.
   */
  public static ADPLocationPluginProvider create(Provider<LocationTracker> configProvider,
      Provider<LocalizationManager> storageProvider, Provider<SessionManager> sessionProvider,
      Provider<NetworkManager> networkProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ADPLocationPluginProvider(configProvider, storageProvider, sessionProvider, networkProvider, preferencesProvider);
  }

  /**
   * Builds a plugin from values already resolved, so callers can skip the providers entirely;
   * get() goes through here too, so both paths build the plugin the same way.
   */
  public static ADPLocationPlugin newInstance(LocationTracker locationTracker,
      LocalizationManager localizationManager, SessionManager sessionManager,
      NetworkManager networkManager, SharedPreferences preferences) {
    return new ADPLocationPlugin(locationTracker, localizationManager, sessionManager, networkManager, preferences);
  }

  @Override
  public ADPLocationPlugin get() {
    // Queries all five providers on every call, in the plugin's parameter order; whether the
    // values are shared between plugins depends on how each provider was bound.
    return newInstance(configProvider.get(), storageProvider.get(), sessionProvider.get(), networkProvider.get(), preferencesProvider.get());
  }
}
