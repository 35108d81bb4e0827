/*
 * Dagger factory that creates a new SessionUnencryptedCacheManager from the provider's Context on
 * each get call.
 */
package com.galratra.android.cache;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class KeyStoreCacheFactory implements Factory {
  private final Provider appContextProvider;

  public KeyStoreCacheFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static KeyStoreCacheFactory create(Provider appContextProvider) {
    return new KeyStoreCacheFactory(appContextProvider);
  }

  public static SessionUnencryptedCacheManager createInstance(Context appContext) {
    return new SessionUnencryptedCacheManager(appContext);
  }

  @Override
  public SessionUnencryptedCacheManager get() {
    // The value from appContextProvider must be a Context; otherwise the cast throws
    // ClassCastException.
    return createInstance((Context) appContextProvider.get());
  }
}
