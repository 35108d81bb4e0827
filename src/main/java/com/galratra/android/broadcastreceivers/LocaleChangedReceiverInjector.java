/*
 * Dagger members-injection helpers that store a LocalizationManager and a RemoteConfigManager into
 * a LocaleChangedReceiver's fields.
 */
package com.galratra.android.broadcastreceivers;

import app.localization.LocalizationManager;

import com.galratra.android.remoteconfig.RemoteConfigManager;

import dagger.MembersInjector;

public abstract class LocaleChangedReceiverInjector implements MembersInjector {
  /**
   * Assigns directly without checks; whatever is passed, including null, overwrites the field.
   */
  public static void injectLocaleManager(LocaleChangedReceiver instance, LocalizationManager localeManager) {
    instance.mLocalizationManager = localeManager;
  }

  public static void injectRemoteConfig(LocaleChangedReceiver instance, RemoteConfigManager remoteConfig) {
    instance.remoteConfigManager = remoteConfig;
  }
}
