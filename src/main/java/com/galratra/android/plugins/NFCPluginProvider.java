/*
 * Builds NFCPlugin objects for Dagger injection. get() resolves the single AnalyticsManager
 * provider and hands the value to newInstance(), creating a new plugin on each call.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NFCPluginProvider implements Factory<NFCPlugin> {
  /**
   * Supplies the AnalyticsManager, the plugin's only dependency.
   */
  private final Provider<AnalyticsManager> nfcServiceProvider;

  public NFCPluginProvider(Provider<AnalyticsManager> nfcServiceProvider) {
    this.nfcServiceProvider = nfcServiceProvider;
  }

  public static NFCPluginProvider create(Provider<AnalyticsManager> nfcServiceProvider) {
    return new NFCPluginProvider(nfcServiceProvider);
  }

  /**
   * Builds the plugin from an AnalyticsManager already in hand.
   */
  public static NFCPlugin newInstance(AnalyticsManager analyticsManager) {
    return new NFCPlugin(analyticsManager);
  }

  @Override
  public NFCPlugin get() {
    return newInstance(nfcServiceProvider.get());
  }
}
