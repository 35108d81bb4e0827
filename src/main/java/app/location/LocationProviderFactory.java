package app.location;

import android.content.Context;
import android.location.LocationManager;

import analytics2.AnalyticsTracker;

import app.prefs.SplitSharedPreferences;

import inject.AppContextProvider;

import di.Factory;

/**
 * Builds a new LocationTracker on every get(); nothing is cached.
 */
public final class LocationProviderFactory implements Factory<LocationTracker> {
  private final AppContextProvider managerProvider;

  private final AppContextProvider settingsProvider;

  private final AppContextProvider clientProvider;

  private final AppContextProvider contextProvider;

  public LocationProviderFactory(AppContextProvider managerProvider, AppContextProvider settingsProvider, AppContextProvider clientProvider, AppContextProvider contextProvider) {
    this.managerProvider = managerProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationTracker get() {
    // Providers are cast in a fixed order: manager, settings, client, context. settingsProvider
    // yields the AnalyticsTracker and clientProvider the SplitSharedPreferences. A provider of the
    // wrong type fails here with ClassCastException.
    return create((LocationManager) managerProvider.get(), (AnalyticsTracker) settingsProvider.get(), (SplitSharedPreferences) clientProvider.get(), (Context) contextProvider.get());
  }

  /**
   * Equivalent to calling the constructor.
   */
  public static LocationProviderFactory of(AppContextProvider managerProvider, AppContextProvider settingsProvider, AppContextProvider clientProvider, AppContextProvider contextProvider) {
    return new LocationProviderFactory(managerProvider, settingsProvider, clientProvider, contextProvider);
  }

  public static LocationTracker create(LocationManager manager, AnalyticsTracker settings, SplitSharedPreferences client, Context context) {
    return new LocationTracker(manager, settings, client, context);
  }
}
