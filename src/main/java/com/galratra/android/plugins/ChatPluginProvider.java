/*
 * Builds ChatPlugin objects for Dagger injection. get() resolves the single AnalyticsManager
 * provider and passes it to newInstance(), producing a new plugin on each call.
 */
package com.galratra.android.plugins;

import app.analytics.AnalyticsManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChatPluginProvider implements Factory<ChatPlugin> {
  /**
   * Supplies the AnalyticsManager, the plugin's only dependency.
   */
  private final Provider<AnalyticsManager> documentsProvider;

  public ChatPluginProvider(Provider<AnalyticsManager> documentsProvider) {
    this.documentsProvider = documentsProvider;
  }

  public static ChatPluginProvider create(Provider<AnalyticsManager> documentsProvider) {
    return new ChatPluginProvider(documentsProvider);
  }

  /**
   * Lets callers build the plugin from an existing AnalyticsManager without a provider.
   */
  public static ChatPlugin newInstance(AnalyticsManager analyticsManager) {
    return new ChatPlugin(analyticsManager);
  }

  @Override
  public ChatPlugin get() {
    return newInstance(documentsProvider.get());
  }
}
