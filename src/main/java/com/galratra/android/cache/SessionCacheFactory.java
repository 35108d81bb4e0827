/*
 * Dagger factory that, by its code, returns a new UnencryptedCacheManager built from the
 * provider's Context on each get.
 */
package com.galratra.android.cache;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionCacheFactory implements Factory {
  private final Provider appContextProvider;

  public SessionCacheFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static SessionCacheFactory create(Provider appContextProvider) {
    return new SessionCacheFactory(appContextProvider);
  }

  public static UnencryptedCacheManager createInstance(Context appContext) {
    return new UnencryptedCacheManager(appContext);
  }

  @Override
  public UnencryptedCacheManager get() {
    // A provider value of any other type than Context throws ClassCastException here.
    return createInstance((Context) appContextProvider.get());
  }
}
