package com.galratra.android.flutter;

import android.content.SharedPreferences;

import inject.AppContextProvider;

import di.Factory;

/**
 * Each get() wraps whatever preferencesProvider returns in a new PreferencesHelper. That provider
 * must return SharedPreferences, or the cast throws ClassCastException.
 */
public final class FlutterPreferencesProvider implements Factory {
  private final AppContextProvider preferencesProvider;

  public FlutterPreferencesProvider(AppContextProvider preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static FlutterPreferencesProvider create(AppContextProvider preferencesProvider) {
    return new FlutterPreferencesProvider(preferencesProvider);
  }

  public static PreferencesHelper provideFlutterPreferences(SharedPreferences preferences) {
    return new PreferencesHelper(preferences);
  }

  @Override
  public PreferencesHelper get() {
    return provideFlutterPreferences((SharedPreferences)preferencesProvider.get());
  }
}
