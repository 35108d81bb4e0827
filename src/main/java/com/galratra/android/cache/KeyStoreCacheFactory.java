package com.galratra.android.cache;

import android.content.Context;

import mb.a_2;

import ta.b_2;

public final class KeyStoreCacheFactory implements b_2 {
  private final a_2 appContextProvider;

  public KeyStoreCacheFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static KeyStoreCacheFactory create(a_2 appContextProvider) {
    return new KeyStoreCacheFactory(appContextProvider);
  }

  public static SessionUnencryptedCacheManager createInstance(Context appContext) {
    return new SessionUnencryptedCacheManager(appContext);
  }

  @Override
  public SessionUnencryptedCacheManager get() {
    // Each call creates a new SessionUnencryptedCacheManager. The provider must yield a Context,
    // or the cast fails.
    return createInstance((Context) appContextProvider.get());
  }
}
