/*
 * Supplies ContainerPlugin objects for dependency injection from localization, AppContext, session
 * and Gson providers. get resolves three of the providers straight away but passes the AppContext
 * provider itself. Each get call builds a new plugin.
 */
package com.galratra.android.plugins;

import app.localization.LocalizationManager;

import com.galratra.android.models.AppContext;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContainerPluginFactory implements Factory<ContainerPlugin> {
  private final Provider<LocalizationManager> preferencesProvider;

  private final Provider<AppContext> pluginProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<Gson> gsonProvider;

  public ContainerPluginFactory(
      Provider<LocalizationManager> preferencesProvider,
      Provider<AppContext> pluginProvider,
      Provider<SessionManager> sessionProvider,
      Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.pluginProvider = pluginProvider;
    this.sessionProvider = sessionProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Equivalent to the constructor; it only stores the four providers and resolves none of them.
   */
  public static ContainerPluginFactory create(
      Provider<LocalizationManager> preferencesProvider,
      Provider<AppContext> pluginProvider,
      Provider<SessionManager> sessionProvider,
      Provider<Gson> gsonProvider) {
    return new ContainerPluginFactory(preferencesProvider, pluginProvider, sessionProvider, gsonProvider);
  }

  /**
   * The AppContext provider is handed over unresolved, so ContainerPlugin decides when to call
   * get() on it.
   */
  public static ContainerPlugin newInstance(LocalizationManager preferencesManager, Provider<AppContext> pluginProvider, SessionManager sessionManager, Gson gson) {
    return new ContainerPlugin(preferencesManager, pluginProvider, sessionManager, gson);
  }

  @Override
  public ContainerPlugin get() {
    // Calling get() on pluginProvider here would not compile, because newInstance takes the
    // Provider itself rather than an AppContext.
    return newInstance(preferencesProvider.get(), pluginProvider, sessionProvider.get(), gsonProvider.get());
  }
}
