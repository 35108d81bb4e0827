package com.galratra.android.cache;

import android.content.Context;

import mb.a_2;

import ta.b_2;

public final class DataCacheFactory implements b_2 {
  private final a_2 appContextProvider;

  public DataCacheFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static DataCacheFactory create(a_2 appContextProvider) {
    return new DataCacheFactory(appContextProvider);
  }

  public static EncryptedCacheManager createInstance(Context appContext) {
    return new EncryptedCacheManager(appContext);
  }

  @Override
  public EncryptedCacheManager get() {
    // The provider must yield a Context. Each get() creates a new EncryptedCacheManager rather
    // than reusing one.
    return createInstance((Context) appContextProvider.get());
  }
}
