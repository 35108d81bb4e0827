/*
 * Dagger factory that wraps the injected SharedPreferences in a PreferencesHelper.
 */
package com.galratra.android.flutter;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FlutterPreferencesProvider implements Factory {
  private final Provider preferencesProvider;

  public FlutterPreferencesProvider(Provider preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static FlutterPreferencesProvider create(Provider preferencesProvider) {
    return new FlutterPreferencesProvider(preferencesProvider);
  }

  public static PreferencesHelper provideFlutterPreferences(SharedPreferences preferences) {
    return new PreferencesHelper(preferences);
  }

  @Override
  public PreferencesHelper get() {
    // No caching: each call resolves the preferences and builds a new helper. No Preconditions
    // call is made, so a null SharedPreferences is passed through unchecked.
    return provideFlutterPreferences((SharedPreferences)preferencesProvider.get());
  }
}
