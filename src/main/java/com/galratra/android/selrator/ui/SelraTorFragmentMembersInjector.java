/*
 * Follows Dagger's members-injection pattern with static methods, each copying one dependency into
 * a field of a SelraTorFragment. Method and parameter names do not match the types they take, so
 * the parameter type and the assigned field decide where a value lands. No method checks for null
 * or depends on another having run first.
 */
package com.galratra.android.selrator.ui;

import app.analytics.AnalyticsManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.analytics.clock.QuickClockAnalytics;
import app.featureflags.FeatureFlagManager;
import app.location.LocationTracker;
import app.prefs.SplitSharedPreferences;
import app.selrator.view.PunchLogAdapter;

import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.SelraTorView;
import com.google.gson.Gson;

import javax.crypto.Cipher;

import dagger.MembersInjector;

public abstract class SelraTorFragmentMembersInjector implements MembersInjector {

  public static void injectGson(SelraTorFragment selraTorFragment,
      Gson gson) {
    selraTorFragment.gson = gson;
  }

  public static void injectPreferenceStore(SelraTorFragment selraTorFragment,
      AnalyticsManager preferenceStore) {
    selraTorFragment.mAnalyticsManager = preferenceStore;
  }

  public static void injectDatabase(SelraTorFragment selraTorFragment,
      FeatureFlagManager database) {
    selraTorFragment.mFeatureFlagManager = database;
  }

  /**
   * This method and injectPunchRepository both take a LocationTracker but write separate fields,
   * so each has to be called for its own field to be set.
   */
  public static void injectPunchSyncer(SelraTorFragment selraTorFragment,
      LocationTracker punchSyncer) {
    selraTorFragment.mADPLocationManager = punchSyncer;
  }

  public static void injectConnectivityMonitor(SelraTorFragment selraTorFragment,
      SplitSharedPreferences connectivityMonitor) {
    selraTorFragment.mSharedPreferencesManager = connectivityMonitor;
  }

  public static void injectBiometricAuthManager(SelraTorFragment selraTorFragment,
      BiometricManager biometricAuthManager) {
    selraTorFragment.mBiometricManager = biometricAuthManager;
  }

  /**
   * The fragment receives this same Cipher reference, so any state the object carries reaches the
   * fragment with it.
   */
  public static void injectCipher(SelraTorFragment selraTorFragment,
      Cipher cipher) {
    selraTorFragment.mCipher = cipher;
  }

  public static void injectNavigator(SelraTorFragment selraTorFragment,
      QuickClockAnalytics navigator) {
    selraTorFragment.mQuickClockAnalytics = navigator;
  }

  /**
   * An ItemTouchHelper arrives through this method and lands in mItemTouchHelperExtension.
   */
  public static void injectKeyStore(SelraTorFragment selraTorFragment,
      ItemTouchHelper keyStore) {
    selraTorFragment.mItemTouchHelperExtension = keyStore;
  }

  public static void injectSelraTorManager(SelraTorFragment selraTorFragment,
      SelraTorView selraTorManager) {
    selraTorFragment.mPresenter = selraTorManager;
  }

  public static void injectLocationTracker(SelraTorFragment selraTorFragment,
      PunchLogAdapter locationTracker) {
    selraTorFragment.mAdapter = locationTracker;
  }

  public static void injectPunchRepository(SelraTorFragment selraTorFragment,
      LocationTracker punchRepository) {
    selraTorFragment.locationManager = punchRepository;
  }

  public static void injectTokenAuthenticator(SelraTorFragment selraTorFragment,
      MobileTokenManager tokenAuthenticator) {
    selraTorFragment.mobileTokenManager = tokenAuthenticator;
  }
}
