/*
 * Dagger factory that, going by its code, produces an UnencryptedCacheManager2 from the provider's
 * Context, creating a new instance on every get.
 */
package com.galratra.android.cache;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EncryptedCacheFactory implements Factory {
  private final Provider appContextProvider;

  public EncryptedCacheFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static EncryptedCacheFactory create(Provider appContextProvider) {
    return new EncryptedCacheFactory(appContextProvider);
  }

  public static UnencryptedCacheManager2 createInstance(Context appContext) {
    return new UnencryptedCacheManager2(appContext);
  }

  @Override
  public UnencryptedCacheManager2 get() {
    // The provider must yield a Context, or the cast throws ClassCastException.
    return createInstance((Context) appContextProvider.get());
  }
}
