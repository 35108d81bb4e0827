/*
 * Assigns six dependencies into fields of a PunchSyncJob, one static method per field, with no
 * shared state and no required order; a field stays unset until its method is called.
 */
package com.galratra.android.selrator.jobs;

import android.content.SharedPreferences;

import app.localization.LocalizationManager;

import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.session.SessionManager;

import dagger.MembersInjector;

/**
 * Same pattern as the MetaFetchJob injector, but the fields differ, so the two jobs cannot share
 * these setters.
 */
public abstract class PunchSyncJob_MembersInjector implements MembersInjector {
  /**
   * Despite the method and parameter names, the value is a LocalizationManager and is stored in
   * localizationManager.
   */
  public static void injectSyncHelper(PunchSyncJob instance, LocalizationManager syncHelper) {
    instance.localizationManager = syncHelper;
  }

  public static void injectPushRegistrar(PunchSyncJob instance, ADPNotificationCoordinator pushRegistrar) {
    instance.mADPNotificationCoordinator = pushRegistrar;
  }

  /**
   * Stores into mTokenAnalytics, as the MetaFetchJob setter of the same name does.
   */
  public static void injectTokenAuth(PunchSyncJob instance, BackgroundTokenReporter backgroundTokenReporter) {
    instance.mTokenAnalytics = backgroundTokenReporter;
  }

  /**
   * Here the target field is punchManager, while MetaFetchJob uses mPunchManager.
   */
  public static void injectSelraTorManager(PunchSyncJob instance, PunchManager mSelraTorManager) {
    instance.punchManager = mSelraTorManager;
  }

  public static void injectSessionManager(PunchSyncJob instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSharedPreferences(PunchSyncJob instance, SharedPreferences mSharedPreferences) {
    instance.sharedPreferences = mSharedPreferences;
  }
}
