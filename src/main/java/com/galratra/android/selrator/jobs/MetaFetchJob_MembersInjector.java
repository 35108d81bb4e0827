/*
 * Static setters that each write one dependency into a field of an already created MetaFetchJob.
 * None reads a provider or returns a value, and the calls may come in any order. The class is
 * abstract and its setters are static, so it is used without an instance.
 */
package com.galratra.android.selrator.jobs;

import android.content.SharedPreferences;

import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;

import dagger.MembersInjector;

public abstract class MetaFetchJob_MembersInjector implements MembersInjector {
  /**
   * Writes the mPunchManager field, not a field named after the method.
   */
  public static void injectSelraTorManager(MetaFetchJob instance, PunchManager mSelraTorManager) {
    instance.mPunchManager = mSelraTorManager;
  }

  public static void injectTokenAuth(MetaFetchJob instance, BackgroundTokenReporter backgroundTokenReporter) {
    instance.mTokenAnalytics = backgroundTokenReporter;
  }

  public static void injectSessionManager(MetaFetchJob instance, SessionManager mSessionManager) {
    instance.sessionManager = mSessionManager;
  }

  public static void injectSharedPreferences(MetaFetchJob instance, SharedPreferences mSharedPreferences) {
    instance.sharedPreferences = mSharedPreferences;
  }

  public static void injectTokenAuthService(MetaFetchJob instance, MobileTokenManager tokenAuthService) {
    instance.tokenAuth = tokenAuthService;
  }
}
