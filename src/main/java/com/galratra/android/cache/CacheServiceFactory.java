/*
 * Dagger factory that builds a NetworkObjectCache from seven providers. get pulls one value from
 * each provider, casts it to the matching cache manager, NetworkManager or Gson type, and passes
 * the values to createInstance in declaration order. Every call therefore yields a new cache.
 * Provider names do not describe the types they carry; the mapping is fixed only by position.
 */
package com.galratra.android.cache;

import com.galratra.android.networking.NetworkManager;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CacheServiceFactory implements Factory {
  private final Provider cacheProvider;

  private final Provider settingsProvider;

  private final Provider encryptionProvider;

  private final Provider biometricProvider;

  private final Provider keyProvider;

  private final Provider networkProvider;

  private final Provider gsonProvider;

  public CacheServiceFactory(Provider cacheProvider,
      Provider settingsProvider,
      Provider encryptionProvider,
      Provider biometricProvider,
      Provider keyProvider, Provider networkProvider,
      Provider gsonProvider) {
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.encryptionProvider = encryptionProvider;
    this.biometricProvider = biometricProvider;
    this.keyProvider = keyProvider;
    this.networkProvider = networkProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Only stores the providers, so nothing is fetched here; the argument order must match the
   * constructor's, because each slot is cast to a fixed type later.
   */
  public static CacheServiceFactory create(Provider cacheProvider,
      Provider settingsProvider,
      Provider encryptionProvider,
      Provider biometricProvider,
      Provider keyProvider, Provider networkProvider,
      Provider gsonProvider) {
    return new CacheServiceFactory(cacheProvider, settingsProvider, encryptionProvider, biometricProvider, keyProvider, networkProvider, gsonProvider);
  }

  /**
   * Forwards all seven arguments unchanged and in the same order to the NetworkObjectCache
   * constructor.
   */
  public static NetworkObjectCache createInstance(EncryptedCacheManager cacheManager,
      UnencryptedCacheManager2 settingsManager,
      SessionEncryptedCacheManager encryptionKeyCacheManager,
      SessionUnencryptedCacheManager biometricKeyStoreCacheManager,
      UnencryptedCacheManager applicationKeyStoreCacheManager, NetworkManager networkManager,
      Gson gson) {
    return new NetworkObjectCache(cacheManager, settingsManager, encryptionKeyCacheManager, biometricKeyStoreCacheManager, applicationKeyStoreCacheManager, networkManager, gson);
  }

  @Override
  public NetworkObjectCache get() {
    // Positional mapping: cacheProvider gives EncryptedCacheManager, settingsProvider
    // UnencryptedCacheManager2, encryptionProvider SessionEncryptedCacheManager, biometricProvider
    // SessionUnencryptedCacheManager, keyProvider UnencryptedCacheManager, networkProvider
    // NetworkManager and gsonProvider Gson; any provider yielding another type throws
    // ClassCastException.
    return createInstance((EncryptedCacheManager) cacheProvider.get(), (UnencryptedCacheManager2) settingsProvider.get(),
        (SessionEncryptedCacheManager) encryptionProvider.get(), (SessionUnencryptedCacheManager) biometricProvider.get(),
        (UnencryptedCacheManager) keyProvider.get(), (NetworkManager) networkProvider.get(), (Gson) gsonProvider.get());
  }
}
