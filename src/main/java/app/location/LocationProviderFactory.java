/*
 * Supplies LocationTracker instances for dependency injection from four raw providers. get() pulls
 * one value from each provider, casts it to the constructor's type and hands all four to create(),
 * so each call builds a fresh tracker and nothing is cached. The provider names do not match what
 * they yield: settingsProvider must yield an AnalyticsTracker and clientProvider a
 * SplitSharedPreferences. A provider of the wrong type fails with ClassCastException only when
 * get() runs.
 */
package app.location;

import android.content.Context;
import android.location.LocationManager;

import analytics2.AnalyticsTracker;

import app.prefs.SplitSharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocationProviderFactory implements Factory<LocationTracker> {
  private final Provider managerProvider;

  private final Provider settingsProvider;

  private final Provider clientProvider;

  private final Provider contextProvider;

  public LocationProviderFactory(Provider managerProvider, Provider settingsProvider, Provider clientProvider, Provider contextProvider) {
    this.managerProvider = managerProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationTracker get() {
    // Casts follow constructor order (manager, analytics, prefs, context), so providers must be
    // passed to the constructor in that same order.
    return create((LocationManager) managerProvider.get(), (AnalyticsTracker) settingsProvider.get(), (SplitSharedPreferences) clientProvider.get(), (Context) contextProvider.get());
  }

  public static LocationProviderFactory of(Provider managerProvider, Provider settingsProvider, Provider clientProvider, Provider contextProvider) {
    return new LocationProviderFactory(managerProvider, settingsProvider, clientProvider, contextProvider);
  }

  public static LocationTracker create(LocationManager manager, AnalyticsTracker settings, SplitSharedPreferences client, Context context) {
    return new LocationTracker(manager, settings, client, context);
  }
}
