/*
 * Dagger members-injection helpers that assign dependencies straight into fields of an
 * AppUpgradedReceiver, with one static method per field. Go by the assignment rather than the
 * method or parameter name; for example, injectLogger fills mSharedPreferenceManager.
 */
package com.galratra.android.broadcastreceivers;

import analytics2.AnalyticsTracker;

import app.prefs.SplitSharedPreferences;

import com.galratra.android.maffmanager.MaffManager;

import upgrade.AppUpgradeManager;

import dagger.MembersInjector;

public abstract class AppUpgradedReceiverInjector implements MembersInjector {
  /**
   * Fields are written directly, so they must be visible from this package; no null check is made,
   * and a null argument simply replaces the field.
   */
  public static void injectSessionManager(AppUpgradedReceiver instance, AppUpgradeManager sessionManager) {
    instance.mAppUpgradeManager = sessionManager;
  }

  public static void injectUpgradeHelper(AppUpgradedReceiver instance, AnalyticsTracker upgradeHelper) {
    instance.mMobileAnalytics = upgradeHelper;
  }

  public static void injectLogger(AppUpgradedReceiver instance, SplitSharedPreferences logger) {
    instance.mSharedPreferenceManager = logger;
  }

  public static void injectPreferenceStore(AppUpgradedReceiver instance, MaffManager preferenceStore) {
    instance.maffManager = preferenceStore;
  }
}
