package com.galratra.android.biometric;

import app.analytics.AnalyticsManager;

import mb.a_2;

import ta.b_2;

public final class BiometricHelperFactory implements b_2 {
  private final a_2 appContextProvider;

  public BiometricHelperFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static BiometricHelperFactory create(a_2 appContextProvider) {
    return new BiometricHelperFactory(appContextProvider);
  }

  public static BiometricEventTracker createInstance(AnalyticsManager appContext) {
    return new BiometricEventTracker(appContext);
  }

  @Override
  public BiometricEventTracker get() {
    // Each call builds a new tracker. The provider's value is cast to AnalyticsManager, so any
    // other type throws ClassCastException.
    return createInstance((AnalyticsManager) appContextProvider.get());
  }
}
