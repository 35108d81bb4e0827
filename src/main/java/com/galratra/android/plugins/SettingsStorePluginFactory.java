/*
 * Supplies SettingsStorePlugin objects for dependency injection from a single SessionManager
 * provider. get resolves the provider on each call and passes the session manager to newInstance,
 * so every call returns a new plugin.
 */
package com.galratra.android.plugins;

import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsStorePluginFactory implements Factory<SettingsStorePlugin> {
  private final Provider<SessionManager> sessionProvider;

  public SettingsStorePluginFactory(Provider<SessionManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  public static SettingsStorePluginFactory create(Provider<SessionManager> sessionProvider) {
    return new SettingsStorePluginFactory(sessionProvider);
  }

  public static SettingsStorePlugin newInstance(SessionManager sessionManager) {
    return new SettingsStorePlugin(sessionManager);
  }

  @Override
  public SettingsStorePlugin get() {
    return newInstance(sessionProvider.get());
  }
}
