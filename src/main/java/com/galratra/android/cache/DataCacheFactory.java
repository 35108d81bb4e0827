/*
 * Dagger factory that builds a new EncryptedCacheManager from the Context its provider yields,
 * once per get call.
 */
package com.galratra.android.cache;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DataCacheFactory implements Factory {
  private final Provider appContextProvider;

  public DataCacheFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static DataCacheFactory create(Provider appContextProvider) {
    return new DataCacheFactory(appContextProvider);
  }

  public static EncryptedCacheManager createInstance(Context appContext) {
    return new EncryptedCacheManager(appContext);
  }

  @Override
  public EncryptedCacheManager get() {
    // A provider value that is not a Context throws ClassCastException here.
    return createInstance((Context) appContextProvider.get());
  }
}
