/*
 * Builds FileSelectorHelper objects for Dagger injection from six providers. They cover network,
 * session, analytics tracker, localization, Gson and progress streaming. get() resolves each one
 * in that order and hands the values to newInstance(), which calls the helper constructor. The
 * factory keeps no instance between calls.
 */
package com.galratra.android.plugins;

import com.galratra.android.networking.NetworkManager;
import com.galratra.android.networking.ProgressStreamManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import analytics2.AnalyticsTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.localization.LocalizationManager;

public final class FileSelectorHelperProvider implements Factory<FileSelectorHelper> {
  private final Provider<NetworkManager> networkProvider;

  private final Provider<SessionManager> sessionProvider;

  /**
   * Supplies the AnalyticsTracker, the helper's third constructor argument.
   */
  private final Provider<AnalyticsTracker> fileServiceProvider;

  /**
   * Supplies the LocalizationManager, passed fourth to the helper.
   */
  private final Provider<LocalizationManager> storageProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the ProgressStreamManager, the helper's sixth and last argument.
   */
  private final Provider<ProgressStreamManager> offlineProvider;

  public FileSelectorHelperProvider(Provider<NetworkManager> networkProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsTracker> fileServiceProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider,
      Provider<ProgressStreamManager> offlineProvider) {
    this.networkProvider = networkProvider;
    this.sessionProvider = sessionProvider;
    this.fileServiceProvider = fileServiceProvider;
    this.storageProvider = storageProvider;
    this.gsonProvider = gsonProvider;
    this.offlineProvider = offlineProvider;
  }

  /**
   * Static factory that does the same as the constructor; all six providers keep their positions.
   */
  public static FileSelectorHelperProvider create(Provider<NetworkManager> networkProvider,
      Provider<SessionManager> sessionProvider,
      Provider<AnalyticsTracker> fileServiceProvider,
      Provider<LocalizationManager> storageProvider, Provider<Gson> gsonProvider,
      Provider<ProgressStreamManager> offlineProvider) {
    return new FileSelectorHelperProvider(networkProvider, sessionProvider, fileServiceProvider, storageProvider, gsonProvider, offlineProvider);
  }

  /**
   * Constructs the helper from values already resolved; its sixth parameter is the only dependency
   * FileManagementPlugin's factory does not also take.
   */
  public static FileSelectorHelper newInstance(NetworkManager networkManager,
      SessionManager sessionManager, AnalyticsTracker analyticsTracker,
      LocalizationManager localizationManager, Gson gson,
      ProgressStreamManager progressStreamManager) {
    return new FileSelectorHelper(networkManager, sessionManager, analyticsTracker, localizationManager, gson, progressStreamManager);
  }

  @Override
  public FileSelectorHelper get() {
    // Resolves all six providers on each call and builds a new helper from them.
    return newInstance(networkProvider.get(), sessionProvider.get(), fileServiceProvider.get(), storageProvider.get(), gsonProvider.get(), offlineProvider.get());
  }
}
