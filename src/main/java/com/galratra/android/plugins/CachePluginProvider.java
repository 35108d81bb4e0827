/*
 * Dagger factory for CachePlugin built on one CacheStore provider, with newInstance() for building
 * from an existing store.
 */
package com.galratra.android.plugins;

import com.galratra.android.cache.CacheStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() resolves the CacheStore provider and wraps the result in a new CachePlugin.
 */
public final class CachePluginProvider implements Factory<CachePlugin> {
  private final Provider<CacheStore> cacheProvider;

  public CachePluginProvider(Provider<CacheStore> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  public static CachePluginProvider create(Provider<CacheStore> cacheProvider) {
    return new CachePluginProvider(cacheProvider);
  }

  /**
   * Wraps the given CacheStore directly and does not touch the provider.
   */
  public static CachePlugin newInstance(CacheStore cacheManager) {
    return new CachePlugin(cacheManager);
  }

  @Override
  public CachePlugin get() {
    return newInstance(cacheProvider.get());
  }
}
