/*
 * Dagger factory producing an EncryptedCacheStore from two providers whose values are cast to
 * EncryptedCacheManager and SessionEncryptedCacheManager. create only wraps the providers; the
 * values are fetched when get is called.
 */
package com.galratra.android.cache;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CacheRepositoryFactory implements Factory {
  /**
   * Supplies the EncryptedCacheManager passed as createInstance's first argument.
   */
  private final Provider cacheProvider;

  /**
   * Supplies the SessionEncryptedCacheManager, which reaches the store as its second argument,
   * keyStoreCache.
   */
  private final Provider settingsProvider;

  public CacheRepositoryFactory(Provider cacheProvider,
      Provider settingsProvider) {
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  public static CacheRepositoryFactory create(Provider cacheProvider,
      Provider settingsProvider) {
    return new CacheRepositoryFactory(cacheProvider, settingsProvider);
  }

  public static EncryptedCacheStore createInstance(EncryptedCacheManager cacheManager,
      SessionEncryptedCacheManager keyStoreCache) {
    return new EncryptedCacheStore(cacheManager, keyStoreCache);
  }

  @Override
  public EncryptedCacheStore get() {
    // cacheProvider must supply an EncryptedCacheManager and settingsProvider a
    // SessionEncryptedCacheManager, or the casts throw ClassCastException. Each get() builds a new
    // EncryptedCacheStore.
    return createInstance((EncryptedCacheManager) cacheProvider.get(), (SessionEncryptedCacheManager) settingsProvider.get());
  }
}
