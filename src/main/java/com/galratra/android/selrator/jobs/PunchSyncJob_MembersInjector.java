package com.galratra.android.selrator.jobs;

import android.content.SharedPreferences;

import app.localization.LocalizationManager;

import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.session.SessionManager;

import sa.b_2;

/**
 * Same pattern as the MetaFetchJob injector, but the field letters differ: the session manager
 * goes into s and the shared preferences into A. The two jobs cannot share these setters.
 */
public abstract class PunchSyncJob_MembersInjector implements b_2 {
  /**
   * The parameter type, LocalizationManager, decides what is stored in X.
   */
  public static void injectSyncHelper(PunchSyncJob instance, LocalizationManager syncHelper) {
    instance.X = syncHelper;
  }

  public static void injectPushRegistrar(PunchSyncJob instance, ADPNotificationCoordinator pushRegistrar) {
    instance.Z = pushRegistrar;
  }

  public static void injectTokenAuth(PunchSyncJob instance, BackgroundTokenReporter backgroundTokenReporter) {
    instance.Y = backgroundTokenReporter;
  }

  public static void injectSelraTorManager(PunchSyncJob instance, PunchManager mSelraTorManager) {
    instance.f = mSelraTorManager;
  }

  public static void injectSessionManager(PunchSyncJob instance, SessionManager sessionManager) {
    instance.s = sessionManager;
  }

  public static void injectSharedPreferences(PunchSyncJob instance, SharedPreferences mSharedPreferences) {
    instance.A = mSharedPreferences;
  }
}
