/*
 * Supplies SMSPlugin objects for dependency injection. get resolves the AnalyticsTracker provider,
 * stored in the field named deviceInfoProvider, and passes the tracker to newInstance, which
 * builds a new plugin on each call.
 */
package com.galratra.android.plugins;

import analytics2.AnalyticsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SMSPluginFactory implements Factory<SMSPlugin> {
  private final Provider<AnalyticsTracker> deviceInfoProvider;

  public SMSPluginFactory(Provider<AnalyticsTracker> deviceInfoProvider) {
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static SMSPluginFactory create(
      Provider<AnalyticsTracker> deviceInfoProvider) {
    return new SMSPluginFactory(deviceInfoProvider);
  }

  public static SMSPlugin newInstance(AnalyticsTracker analyticsTracker) {
    return new SMSPlugin(analyticsTracker);
  }

  @Override
  public SMSPlugin get() {
    return newInstance(deviceInfoProvider.get());
  }
}
