/*
 * Dagger factory that, by its code, builds a new SessionEncryptedCacheManager from the provider's
 * Context on each get call.
 */
package com.galratra.android.cache;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsCacheFactory implements Factory {
  private final Provider appContextProvider;

  public SettingsCacheFactory(Provider appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static SettingsCacheFactory create(Provider appContextProvider) {
    return new SettingsCacheFactory(appContextProvider);
  }

  public static SessionEncryptedCacheManager createInstance(Context appContext) {
    return new SessionEncryptedCacheManager(appContext);
  }

  @Override
  public SessionEncryptedCacheManager get() {
    // The provider must supply a Context, or the cast throws ClassCastException.
    return createInstance((Context) appContextProvider.get());
  }
}
