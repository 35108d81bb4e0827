package com.galratra.android.selrator.ui;

import app.analytics.AnalyticsManager;
import api.ApiConverterFactory;
import app.analytics.clock.QuickClockAnalytics;
import app.featureflags.FeatureFlagManager;
import app.location.LocationTracker;
import app.prefs.SplitSharedPreferences;
import punchlog.PunchLogAdapterFactory;

import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.networking.tokenauth.MobileTokenManager;
import com.galratra.android.selrator.SelraTorManager;
import com.google.gson.Gson;

import javax.crypto.Cipher;

import dagger.MembersInjector;

/**
 * Static setters that write each dependency straight into the fragment's fields. No argument is
 * checked for null, so whatever the caller passes is stored.
 */
public abstract class SelraTorFragmentMembersInjector implements MembersInjector {

  public static void injectGson(SelraTorFragment selraTorFragment, Gson gson) {
    selraTorFragment.gson = gson;
  }

  public static void injectPreferenceStore(SelraTorFragment selraTorFragment,
      SplitSharedPreferences preferenceStore) {
    selraTorFragment.preferenceStore = preferenceStore;
  }

  /**
   * This takes the same type as injectPreferenceStore but fills a different field. The caller
   * decides which instance goes to which, because the type alone cannot tell them apart.
   */
  public static void injectDatabase(SelraTorFragment selraTorFragment,
      SplitSharedPreferences database) {
    selraTorFragment.database = database;
  }

  public static void injectFeatureFlagManager(SelraTorFragment selraTorFragment,
      FeatureFlagManager featureFlagManager) {
    selraTorFragment.featureFlagManager = featureFlagManager;
  }

  public static void injectAnalyticsManager(SelraTorFragment selraTorFragment,
      AnalyticsManager analyticsManager) {
    selraTorFragment.analyticsManager = analyticsManager;
  }

  public static void injectBiometricAuthManager(SelraTorFragment selraTorFragment,
      BiometricManager biometricAuthManager) {
    selraTorFragment.biometricAuthManager = biometricAuthManager;
  }

  /**
   * The fragment keeps this Cipher object itself. Whoever calls this chooses which instance and
   * mode the fragment works with.
   */
  public static void injectCipher(SelraTorFragment selraTorFragment,
      Cipher cipher) {
    selraTorFragment.cipher = cipher;
  }

  public static void injectQuickClockAnalytics(SelraTorFragment selraTorFragment,
      QuickClockAnalytics quickClockAnalytics) {
    selraTorFragment.quickClockAnalytics = quickClockAnalytics;
  }

  public static void injectApiConverterFactory(SelraTorFragment selraTorFragment,
      ApiConverterFactory apiConverterFactory) {
    selraTorFragment.apiConverterFactory = apiConverterFactory;
  }

  public static void injectSelraTorManager(SelraTorFragment selraTorFragment,
      SelraTorManager selraTorManager) {
    selraTorFragment.selraTorManager = selraTorManager;
  }

  public static void injectLocationTracker(SelraTorFragment selraTorFragment,
      LocationTracker locationTracker) {
    selraTorFragment.locationTracker = locationTracker;
  }

  public static void injectPunchLogAdapterFactory(SelraTorFragment selraTorFragment,
      PunchLogAdapterFactory punchLogAdapterFactory) {
    selraTorFragment.punchLogAdapterFactory = punchLogAdapterFactory;
  }

  public static void injectMobileTokenManager(SelraTorFragment selraTorFragment,
      MobileTokenManager mobileTokenManager) {
    selraTorFragment.mobileTokenManager = mobileTokenManager;
  }
}
