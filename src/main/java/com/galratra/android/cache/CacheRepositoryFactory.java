package com.galratra.android.cache;

import mb.a_2;

import ta.b_2;

public final class CacheRepositoryFactory implements b_2 {
  private final a_2 cacheProvider;

  private final a_2 settingsProvider;

  public CacheRepositoryFactory(a_2 cacheProvider,
      a_2 settingsProvider) {
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  public static CacheRepositoryFactory create(a_2 cacheProvider,
      a_2 settingsProvider) {
    return new CacheRepositoryFactory(cacheProvider, settingsProvider);
  }

  public static CachePlugin2 createInstance(EncryptedCacheManager cacheManager,
      SessionEncryptedCacheManager keyStoreCache) {
    return new CachePlugin2(cacheManager, keyStoreCache);
  }

  @Override
  public CachePlugin2 get() {
    // cacheProvider must supply an EncryptedCacheManager and settingsProvider a
    // SessionEncryptedCacheManager, or the casts throw ClassCastException. Each get() builds a new
    // CachePlugin2.
    return createInstance((EncryptedCacheManager) cacheProvider.get(), (SessionEncryptedCacheManager) settingsProvider.get());
  }
}
