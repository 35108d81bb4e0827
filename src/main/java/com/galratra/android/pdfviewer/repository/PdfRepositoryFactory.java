/*
 * Builds PdfFileRepository objects for dependency injection by holding one Provider for each
 * constructor dependency. The constructor and the static create method only store the four
 * providers. get resolves each provider and passes the results to newInstance, which calls the
 * repository constructor. Because get calls newInstance every time, each call produces a separate
 * repository, while whether the dependencies behind it are shared depends on the providers
 * supplied.
 */
package com.galratra.android.pdfviewer.repository;

import android.content.Context;

import app.analytics.AnalyticsManager;

import com.galratra.android.cache.CacheManager;
import com.galratra.android.networking.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PdfRepositoryFactory implements Factory<PdfFileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CacheManager> cacheProvider;

  private final Provider<NetworkManager> networkProvider;

  private final Provider<AnalyticsManager> appStateProvider;

  public PdfRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<CacheManager> cacheProvider,
      Provider<NetworkManager> networkProvider,
      Provider<AnalyticsManager> appStateProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.networkProvider = networkProvider;
    this.appStateProvider = appStateProvider;
  }

  public static PdfRepositoryFactory create(
      Provider<Context> contextProvider,
      Provider<CacheManager> cacheProvider,
      Provider<NetworkManager> networkProvider,
      Provider<AnalyticsManager> appStateProvider) {
    return new PdfRepositoryFactory(contextProvider, cacheProvider, networkProvider, appStateProvider);
  }

  /**
   * Callers that already hold the four dependencies can build a repository here without going
   * through providers.
   */
  public static PdfFileRepository newInstance(Context context, CacheManager cacheManager, NetworkManager networkManager, AnalyticsManager analyticsManager) {
    return new PdfFileRepository(context, cacheManager, networkManager, analyticsManager);
  }

  @Override
  public PdfFileRepository get() {
    // Providers are resolved in constructor-argument order: context, cache, network, then the
    // analytics provider stored in appStateProvider.
    return newInstance(contextProvider.get(), cacheProvider.get(), networkProvider.get(), appStateProvider.get());
  }
}
