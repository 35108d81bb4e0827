/*
 * Builds WizardPlugin objects for Dagger injection. get() resolves the single AnalyticsTracker
 * provider and hands it to newInstance(), so each call returns a new plugin.
 */
package com.galratra.android.plugins;

import analytics2.AnalyticsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WizardPluginProvider implements Factory<WizardPlugin> {
  /**
   * Supplies the AnalyticsTracker, the plugin's only dependency.
   */
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public WizardPluginProvider(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static WizardPluginProvider create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new WizardPluginProvider(analyticsTrackerProvider);
  }

  /**
   * Builds the plugin from an AnalyticsTracker already in hand, skipping the provider.
   */
  public static WizardPlugin newInstance(AnalyticsTracker analyticsTracker) {
    return new WizardPlugin(analyticsTracker);
  }

  @Override
  public WizardPlugin get() {
    return newInstance(analyticsTrackerProvider.get());
  }
}
