/*
 * Builds FileManagementPlugin objects for Dagger injection. Five providers are stored: network,
 * session, analytics tracker, localization and Gson. Each get() resolves them in that order and
 * passes the values to newInstance(), which calls the plugin constructor. The factory holds no
 * plugin state, so a new plugin comes back from every call.
 */
package com.galratra.android.plugins;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import analytics2.AnalyticsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.localization.LocalizationManager;

public final class FileManagementPluginProvider implements Factory<FileManagementPlugin> {
  private final Provider<NetworkManager> networkProvider;

  private final Provider<SessionManager> sessionProvider;

  /**
   * Supplies the AnalyticsTracker, which is the plugin's third constructor argument.
   */
  private final Provider<AnalyticsTracker> fileServiceProvider;

  /**
   * Supplies the LocalizationManager, passed fourth to the plugin.
   */
  private final Provider<LocalizationManager> storageProvider;

  private final Provider<Gson> gsonProvider;

  public FileManagementPluginProvider(Provider<NetworkManager> networkProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsTracker> fileServiceProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider) {
    this.networkProvider = networkProvider;
    this.sessionProvider = sessionProvider;
    this.fileServiceProvider = fileServiceProvider;
    this.storageProvider = storageProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that does the same as the constructor and stores the providers unchanged.
   */
  public static FileManagementPluginProvider create(Provider<NetworkManager> networkProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsTracker> fileServiceProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider) {
    return new FileManagementPluginProvider(networkProvider, sessionProvider, fileServiceProvider, storageProvider, gsonProvider);
  }

  /**
   * Builds the plugin from resolved values; the parameter order here must match both get() and the
   * FileManagementPlugin constructor.
   */
  public static FileManagementPlugin newInstance(NetworkManager networkManager,
      SessionManager sessionManager, AnalyticsTracker analyticsTracker,
      LocalizationManager localizationManager, Gson gson) {
    return new FileManagementPlugin(networkManager, sessionManager, analyticsTracker, localizationManager, gson);
  }

  @Override
  public FileManagementPlugin get() {
    // Each provider is queried on every call, so one get() resolves five dependencies.
    return newInstance(networkProvider.get(), sessionProvider.get(), fileServiceProvider.get(), storageProvider.get(), gsonProvider.get());
  }
}
