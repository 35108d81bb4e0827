/*
 * Builds MapPlugin objects for Dagger injection from four providers: analytics manager, Gson,
 * location tracker and split preferences. get() resolves them in that order and passes them to
 * newInstance(), which calls the plugin constructor, giving a new plugin each time.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;

import app.prefs.SplitSharedPreferences;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.location.LocationTracker;

public final class MapPluginProvider implements Factory<MapPlugin> {
  /**
   * Supplies the AnalyticsManager, the plugin's first argument.
   */
  private final Provider<AnalyticsManager> configProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the LocationTracker, passed third to the plugin.
   */
  private final Provider<LocationTracker> mapServiceProvider;

  /**
   * Supplies the SplitSharedPreferences, the plugin's last argument.
   */
  private final Provider<SplitSharedPreferences> storageProvider;

  public MapPluginProvider(Provider<AnalyticsManager> configProvider, Provider<Gson> gsonProvider,
      Provider<LocationTracker> mapServiceProvider,
      Provider<SplitSharedPreferences> storageProvider) {
    this.configProvider = configProvider;
    this.gsonProvider = gsonProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.storageProvider = storageProvider;
  }

  public static MapPluginProvider create(Provider<AnalyticsManager> configProvider,
      Provider<Gson> gsonProvider, Provider<LocationTracker> mapServiceProvider,
      Provider<SplitSharedPreferences> storageProvider) {
    return new MapPluginProvider(configProvider, gsonProvider, mapServiceProvider, storageProvider);
  }

  /**
   * Builds the plugin from resolved values; Gson comes second, ahead of the location tracker.
   */
  public static MapPlugin newInstance(AnalyticsManager analyticsManager, Gson gson,
      LocationTracker locationTracker, SplitSharedPreferences preferences) {
    return new MapPlugin(analyticsManager, gson, locationTracker, preferences);
  }

  @Override
  public MapPlugin get() {
    return newInstance(configProvider.get(), gsonProvider.get(), mapServiceProvider.get(), storageProvider.get());
  }
}
