package com.galratra.android.plugins;

import com.galratra.android.cache.CacheManager;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() resolves the CacheManager provider and wraps the result in a new CachePlugin.
 */
public final class CachePluginProvider implements Factory<CachePlugin> {
  private final Provider<CacheManager> cacheProvider;

  public CachePluginProvider(Provider<CacheManager> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  public static CachePluginProvider create(Provider<CacheManager> cacheProvider) {
    return new CachePluginProvider(cacheProvider);
  }

  public static CachePlugin newInstance(CacheManager cacheManager) {
    return new CachePlugin(cacheManager);
  }

  @Override
  public CachePlugin get() {
    return newInstance(cacheProvider.get());
  }
}
