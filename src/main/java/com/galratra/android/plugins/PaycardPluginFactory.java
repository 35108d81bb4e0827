/*
 * Supplies PaycardPlugin objects for dependency injection. get resolves the AnalyticsTracker
 * provider and passes it to newInstance, so every call builds a new plugin.
 */
package com.galratra.android.plugins;

import analytics2.AnalyticsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PaycardPluginFactory implements Factory<PaycardPlugin> {
  private final Provider<AnalyticsTracker> provider;

  public PaycardPluginFactory(Provider<AnalyticsTracker> provider) {
    this.provider = provider;
  }

  public static PaycardPluginFactory create(Provider<AnalyticsTracker> provider) {
    return new PaycardPluginFactory(provider);
  }

  public static PaycardPlugin newInstance(AnalyticsTracker tracker) {
    return new PaycardPlugin(tracker);
  }

  @Override
  public PaycardPlugin get() {
    return newInstance(provider.get());
  }
}
