package com.galratra.android.cache;

import android.content.Context;

import mb.a_2;

import ta.b_2;

public final class SessionCacheFactory implements b_2 {
  private final a_2 appContextProvider;

  public SessionCacheFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static SessionCacheFactory create(a_2 appContextProvider) {
    return new SessionCacheFactory(appContextProvider);
  }

  public static UnencryptedCacheManager createInstance(Context appContext) {
    return new UnencryptedCacheManager(appContext);
  }

  @Override
  public UnencryptedCacheManager get() {
    // Despite the class name, this builds an UnencryptedCacheManager, a new one from the provided
    // Context on every call.
    return createInstance((Context) appContextProvider.get());
  }
}
