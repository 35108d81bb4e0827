/*
 * Dagger factory that builds a BiometricEventTracker from the AnalyticsManager its wrapped
 * provider supplies; create only stores the provider, and nothing is fetched until get runs.
 */
package com.galratra.android.biometric;

import app.analytics.AnalyticsManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BiometricHelperFactory implements Factory {
  private final Provider appContextProvider;

  public BiometricHelperFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static BiometricHelperFactory create(Provider appContextProvider) {
    return new BiometricHelperFactory(appContextProvider);
  }

  public static BiometricEventTracker createInstance(AnalyticsManager appContext) {
    return new BiometricEventTracker(appContext);
  }

  @Override
  public BiometricEventTracker get() {
    // Each call fetches from the provider and constructs a new tracker; a provider value that is
    // not an AnalyticsManager throws ClassCastException.
    return createInstance((AnalyticsManager) appContextProvider.get());
  }
}
