package com.galratra.android.broadcastreceivers;

import app.localization.LocalizationManager;

import com.galratra.android.remoteconfig.RemoteConfigManager;

import sa.b_2;

public abstract class LocaleChangedReceiverInjector implements b_2 {
  /**
   * These are plain field assignments. A second call overwrites the earlier value, and null is
   * stored unchecked.
   */
  public static void injectLocaleManager(LocaleChangedReceiver instance, LocalizationManager localeManager) {
    instance.localizationManager = localeManager;
  }

  public static void injectRemoteConfig(LocaleChangedReceiver instance, RemoteConfigManager remoteConfig) {
    instance.remoteConfigManager = remoteConfig;
  }
}
