/*
 * Builds ExtensionPlugin objects for Dagger injection from a session provider and a notification
 * repository provider. get() resolves both on every call and passes them to newInstance(). That
 * method calls the plugin constructor with the session first and the repository second. No plugin
 * is kept, so each call returns a separate instance.
 */
package com.galratra.android.plugins;

import com.galratra.android.notificationcenter.NotificationRepository;
import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ExtensionPluginProvider implements Factory<ExtensionPlugin> {
  private final Provider<SessionManager> sessionProvider;

  /**
   * Supplies the NotificationRepository, the plugin's second argument.
   */
  private final Provider<NotificationRepository> notificationProvider;

  public ExtensionPluginProvider(Provider<SessionManager> sessionProvider,
      Provider<NotificationRepository> notificationProvider) {
    this.sessionProvider = sessionProvider;
    this.notificationProvider = notificationProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static ExtensionPluginProvider create(Provider<SessionManager> sessionProvider,
      Provider<NotificationRepository> notificationProvider) {
    return new ExtensionPluginProvider(sessionProvider, notificationProvider);
  }

  /**
   * Constructs the plugin from values already resolved, bypassing the providers.
   */
  public static ExtensionPlugin newInstance(SessionManager sessionManager,
      NotificationRepository notificationRepository) {
    return new ExtensionPlugin(sessionManager, notificationRepository);
  }

  @Override
  public ExtensionPlugin get() {
    // Resolves both providers on each call, so the repository instance handed over depends on its
    // binding's scope.
    return newInstance(sessionProvider.get(), notificationProvider.get());
  }
}
