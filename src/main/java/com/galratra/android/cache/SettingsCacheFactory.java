package com.galratra.android.cache;

import android.content.Context;

import mb.a_2;

import ta.b_2;

public final class SettingsCacheFactory implements b_2 {
  private final a_2 appContextProvider;

  public SettingsCacheFactory(a_2 appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static SettingsCacheFactory create(a_2 appContextProvider) {
    return new SettingsCacheFactory(appContextProvider);
  }

  public static SessionEncryptedCacheManager createInstance(Context appContext) {
    return new SessionEncryptedCacheManager(appContext);
  }

  @Override
  public SessionEncryptedCacheManager get() {
    // Each call creates a new SessionEncryptedCacheManager from the provided Context, and no
    // instance is shared between calls.
    return createInstance((Context) appContextProvider.get());
  }
}
