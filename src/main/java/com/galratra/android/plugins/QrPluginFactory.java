/*
 * Supplies QrPlugin objects for dependency injection. get resolves the AnalyticsManager provider,
 * held in the field named appStateProvider, and passes it to newInstance, so each call builds a
 * new plugin.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class QrPluginFactory implements Factory<QrPlugin> {
  private final Provider<AnalyticsManager> appStateProvider;

  public QrPluginFactory(Provider<AnalyticsManager> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  public static QrPluginFactory create(Provider<AnalyticsManager> appStateProvider) {
    return new QrPluginFactory(appStateProvider);
  }

  public static QrPlugin newInstance(AnalyticsManager analyticsManager) {
    return new QrPlugin(analyticsManager);
  }

  @Override
  public QrPlugin get() {
    return newInstance(appStateProvider.get());
  }
}
