/*
 * Static setters that write dependencies directly into fields of an AuthAppActivity. Each method
 * sets one field, except injectSessionCaches, which sets two. No method checks for null or reads
 * another field, so they can run in any order, and a repeated call overwrites the earlier value.
 * The field a method writes is set by its body, not by its name, so check the assignment before
 * changing the wiring.
 */
package com.galratra.android.auth.ui;

import com.galratra.android.auth.AimSdkManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.auth.LoginPresenter;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.database.AdpDatabase;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.sso.ADPNativeSSOManager;

import analytics2.AnalyticsTracker;

import app.aim.OlpMigrationManager;
import app.prefs.SplitSharedPreferences;
import app.secure.KeyStoreManager;

import javax.crypto.Cipher;

import kotlinx.coroutines.CoroutineScope;

import dagger.MembersInjector;

import wizard.WizardFlow;

public abstract class AuthAppActivityInjector implements MembersInjector {
   public static void injectPresenter(final AuthAppActivity instance, final AuthManager authManager) {
      instance.authManager = authManager;
   }

   /**
    * Target field is nativeSSOManager.
    */
   public static void injectSsoManager(final AuthAppActivity instance, final ADPNativeSSOManager nativeSSOManager) {
      instance.nativeSSOManager = nativeSSOManager;
   }

   /**
    * Fills adpAimSdkManager with the AimSdkManager.
    */
   public static void injectHelper(final AuthAppActivity instance, final AimSdkManager adpAimSdkManager) {
      instance.adpAimSdkManager = adpAimSdkManager;
   }

   /**
    * Fills aimSdkHelper, which holds an OlpMigrationManager; the AimSdkManager goes to
    * adpAimSdkManager instead.
    */
   public static void injectEncryptionHelper(final AuthAppActivity instance, final OlpMigrationManager aimSdkHelper) {
      instance.aimSdkHelper = aimSdkHelper;
   }

   public static void injectEndpoints(final AuthAppActivity instance, final AppEndpoints appEndpoints) {
      instance.appEndpoints = appEndpoints;
   }

   public static void injectBiometricManager(final AuthAppActivity instance, final BiometricManager biometricManager) {
      instance.biometricManager = biometricManager;
   }

   public static void injectCipher(final AuthAppActivity instance, final Cipher cipher) {
      instance.cipher = cipher;
   }

   public static void injectCoroutineScope(final AuthAppActivity instance, final CoroutineScope ioScope) {
      instance.ioScope = ioScope;
   }

   /**
    * Writes the AnalyticsTracker into mobileAnalytics2.
    */
   public static void injectFormStore(final AuthAppActivity instance, final AnalyticsTracker mobileAnalytics2) {
      instance.mobileAnalytics2 = mobileAnalytics2;
   }

   /**
    * Stores the LoginPresenter in presenter. The AuthManager goes into authManager through
    * injectPresenter, so the two must not be swapped.
    */
   public static void injectSessionHelper(final AuthAppActivity instance, final LoginPresenter presenter) {
      instance.presenter = presenter;
   }

   /**
    * Target field is mAdpKeyStoreManager.
    */
   public static void injectKeyStoreManager(final AuthAppActivity instance, final KeyStoreManager keyStoreManager) {
      instance.mAdpKeyStoreManager = keyStoreManager;
   }

   /**
    * The only setter with two fields: both session caches are assigned in one call, so this class
    * cannot set one without the other.
    */
   public static void injectSessionCaches(final AuthAppActivity instance, final SessionEncryptedCacheManager encryptedCache, final SessionUnencryptedCacheManager unencryptedCache) {
      instance.sessionEncryptedCacheManager = encryptedCache;
      instance.sessionUnencryptedCacheManager = unencryptedCache;
   }

   /**
    * Target field is mNetworkConnectivityManager.
    */
   public static void injectConnectivityManager(final AuthAppActivity instance, final NetworkConnectivityManager connectivityManager) {
      instance.mNetworkConnectivityManager = connectivityManager;
   }

   public static void injectDatabase(final AuthAppActivity instance, final AdpDatabase database) {
      instance.adpDatabase = database;
   }

   public static void injectSelraTorManager(final AuthAppActivity instance, final PunchManager punchManager) {
      instance.punchManager = punchManager;
   }

   /**
    * Writes the SplitSharedPreferences into sharedPreferences.
    */
   public static void injectDialogHelper(final AuthAppActivity instance, final SplitSharedPreferences sharedPreferences) {
      instance.sharedPreferences = sharedPreferences;
   }

   /**
    * Stores the WizardFlow.WizardFlowFactory itself, not a WizardFlow instance.
    */
   public static void injectNavigator(final AuthAppActivity instance, final WizardFlow.WizardFlowFactory wizardFlowFactory) {
      instance.wizardFlowFactory = wizardFlowFactory;
   }
}
