package com.galratra.android.cache;

import android.content.Context;

import mb.a_2;

import ta.b_2;

public final class EncryptedCacheFactory implements b_2 {
  private final a_2 appContextProvider;

  public EncryptedCacheFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static EncryptedCacheFactory create(a_2 appContextProvider) {
    return new EncryptedCacheFactory(appContextProvider);
  }

  public static UnencryptedCacheManager2 createInstance(Context appContext) {
    return new UnencryptedCacheManager2(appContext);
  }

  @Override
  public UnencryptedCacheManager2 get() {
    // Despite the class name, the product is an UnencryptedCacheManager2, built anew on each call
    // from the provided Context.
    return createInstance((Context) appContextProvider.get());
  }
}
