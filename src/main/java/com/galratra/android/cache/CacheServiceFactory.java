package com.galratra.android.cache;

import com.galratra.android.networking.NetworkManager;

import com.google.gson.Gson;

import mb.a_2;

import ta.b_2;

public final class CacheServiceFactory implements b_2 {
  private final a_2 cacheProvider;

  private final a_2 settingsProvider;

  private final a_2 encryptionProvider;

  private final a_2 biometricProvider;

  private final a_2 keyProvider;

  private final a_2 networkProvider;

  private final a_2 gsonProvider;

  /**
   * Provider names differ from what they supply: settingsProvider gives UnencryptedCacheManager2,
   * encryptionProvider SessionEncryptedCacheManager, biometricProvider
   * SessionUnencryptedCacheManager, and keyProvider UnencryptedCacheManager.
   */
  public CacheServiceFactory(a_2 cacheProvider,
      a_2 settingsProvider,
      a_2 encryptionProvider,
      a_2 biometricProvider,
      a_2 keyProvider, a_2 networkProvider,
      a_2 gsonProvider) {
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.encryptionProvider = encryptionProvider;
    this.biometricProvider = biometricProvider;
    this.keyProvider = keyProvider;
    this.networkProvider = networkProvider;
    this.gsonProvider = gsonProvider;
  }

  public static CacheServiceFactory create(a_2 cacheProvider,
      a_2 settingsProvider,
      a_2 encryptionProvider,
      a_2 biometricProvider,
      a_2 keyProvider, a_2 networkProvider,
      a_2 gsonProvider) {
    return new CacheServiceFactory(cacheProvider, settingsProvider, encryptionProvider, biometricProvider, keyProvider, networkProvider, gsonProvider);
  }

  public static NetworkObjectCache createInstance(EncryptedCacheManager cacheManager,
      UnencryptedCacheManager2 settingsManager,
      SessionEncryptedCacheManager encryptionKeyCacheManager,
      SessionUnencryptedCacheManager biometricKeyStoreCacheManager,
      UnencryptedCacheManager applicationKeyStoreCacheManager, NetworkManager networkManager,
      Gson gson) {
    // A new NetworkObjectCache is built per call, with arguments passed in the order received.
    return new NetworkObjectCache(cacheManager, settingsManager, encryptionKeyCacheManager, biometricKeyStoreCacheManager, applicationKeyStoreCacheManager, networkManager, gson);
  }

  @Override
  public NetworkObjectCache get() {
    // Each provider must yield the type it is cast to, in constructor order, or ClassCastException
    // is thrown: EncryptedCacheManager, UnencryptedCacheManager2, SessionEncryptedCacheManager,
    // SessionUnencryptedCacheManager, UnencryptedCacheManager, NetworkManager, Gson.
    return createInstance((EncryptedCacheManager) cacheProvider.get(), (UnencryptedCacheManager2) settingsProvider.get(),
        (SessionEncryptedCacheManager) encryptionProvider.get(), (SessionUnencryptedCacheManager) biometricProvider.get(),
        (UnencryptedCacheManager) keyProvider.get(), (NetworkManager) networkProvider.get(), (Gson) gsonProvider.get());
  }
}
