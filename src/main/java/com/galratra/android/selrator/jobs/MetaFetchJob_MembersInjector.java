package com.galratra.android.selrator.jobs;

import android.content.SharedPreferences;

import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;

import sa.b_2;

/**
 * Static setters that write each dependency straight into a field of MetaFetchJob. The fields must
 * stay reachable from this package, and renaming a field means changing its setter here.
 */
public abstract class MetaFetchJob_MembersInjector implements b_2 {
  public static void injectSelraTorManager(MetaFetchJob instance, PunchManager mSelraTorManager) {
    instance.f = mSelraTorManager;
  }

  public static void injectTokenAuth(MetaFetchJob instance, BackgroundTokenReporter backgroundTokenReporter) {
    instance.Y = backgroundTokenReporter;
  }

  public static void injectSessionManager(MetaFetchJob instance, SessionManager mSessionManager) {
    instance.A = mSessionManager;
  }

  public static void injectSharedPreferences(MetaFetchJob instance, SharedPreferences mSharedPreferences) {
    instance.X = mSharedPreferences;
  }

  public static void injectTokenAuthService(MetaFetchJob instance, MobileTokenManager tokenAuthService) {
    instance.s = tokenAuthService;
  }
}
