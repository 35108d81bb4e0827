/*
 * Builds AuthManager objects for Dagger from 27 Providers. get() resolves 25 of them in
 * constructor order, casts each value, and calls newInstance, which passes them on to the
 * AuthManager constructor. Next it resolves the endpoints Provider and assigns the result through
 * AppEndpointsInjector, and only then returns. create only forwards to the constructor, and
 * nothing is cached, so each get() returns a new AuthManager.
 */
package com.galratra.android.auth;

import android.app.Activity;

import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import app.preload.WebViewPreloader;
import app.prefs.SplitSharedPreferences;
import app.secure.KeyStoreManager;
import app.shortcut.DynamicShortcutManager;

import com.galratra.android.FeatureManager;
import com.galratra.android.biometric.BiometricEventTracker;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.cache.SessionEncryptedCacheManager;
import com.galratra.android.cache.SessionUnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionManager;

import com.google.gson.Gson;

import javax.crypto.Cipher;

import welcome.WelcomeScreenTimings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthPresenterFactory implements Factory {
   private final Provider activity;

   private final Provider sessionManager;

   private final Provider maffManager;

   /**
    * Yields the NetworkManager, the fourth argument.
    */
   private final Provider networkClient;

   /**
    * Yields the LocalizationManager, the fifth argument.
    */
   private final Provider settings;

   /**
    * Yields the WebViewPreloader.
    */
   private final Provider preferences;

   /**
    * Yields the PunchManager.
    */
   private final Provider selraTorManager;

   /**
    * Yields the DynamicShortcutManager; the AnalyticsManager comes from dialogHelper instead.
    */
   private final Provider analytics;

   private final Provider biometricManager;

   /**
    * Yields the EncryptedCacheManager.
    */
   private final Provider cacheStore;

   /**
    * Yields the UnencryptedCacheManager2.
    */
   private final Provider userCache;

   /**
    * Yields the SessionEncryptedCacheManager.
    */
   private final Provider pageCache;

   /**
    * Yields the SessionUnencryptedCacheManager.
    */
   private final Provider sessionCache;

   /**
    * Yields the UnencryptedCacheManager, the type without the 2 suffix.
    */
   private final Provider keyCache;

   /**
    * Yields the KeyStoreManager.
    */
   private final Provider stringProvider;

   private final Provider gson;

   /**
    * Yields the SplitSharedPreferences.
    */
   private final Provider apiClient;

   /**
    * Yields the AnalyticsManager.
    */
   private final Provider dialogHelper;

   /**
    * Yields the BiometricEventTracker.
    */
   private final Provider biometricAuth;

   /**
    * Yields the WelcomeScreenTimings.
    */
   private final Provider tokenStore;

   private final Provider cipher;

   /**
    * Yields the OlpMigrationManager.
    */
   private final Provider encryptionHelper;

   /**
    * Yields the FeatureManager.
    */
   private final Provider ssoManager;

   /**
    * AuthManager receives this Provider itself, so AuthManager decides when and how often it calls
    * get().
    */
   private final Provider appConfig;

   /**
    * Yields the AimSdkManager.
    */
   private final Provider authHelper;

   private final Provider remoteConfig;

   /**
    * Yields the AppEndpoints; this is the only Provider that does not go to newInstance.
    */
   private final Provider endpoints;

   /**
    * Only stores the Providers; none is called until get(), so building the factory builds no
    * dependency.
    */
   public AuthPresenterFactory(
      final Provider activity,
      final Provider sessionManager,
      final Provider maffManager,
      final Provider networkClient,
      final Provider settings,
      final Provider preferences,
      final Provider selraTorManager,
      final Provider analytics,
      final Provider biometricManager,
      final Provider cacheStore,
      final Provider userCache,
      final Provider pageCache,
      final Provider sessionCache,
      final Provider keyCache,
      final Provider stringProvider,
      final Provider gson,
      final Provider apiClient,
      final Provider dialogHelper,
      final Provider biometricAuth,
      final Provider tokenStore,
      final Provider cipher,
      final Provider encryptionHelper,
      final Provider ssoManager,
      final Provider appConfig,
      final Provider authHelper,
      final Provider remoteConfig,
      final Provider endpoints
   ) {
      this.activity = activity;
      this.sessionManager = sessionManager;
      this.maffManager = maffManager;
      this.networkClient = networkClient;
      this.settings = settings;
      this.preferences = preferences;
      this.selraTorManager = selraTorManager;
      this.analytics = analytics;
      this.biometricManager = biometricManager;
      this.cacheStore = cacheStore;
      this.userCache = userCache;
      this.pageCache = pageCache;
      this.sessionCache = sessionCache;
      this.keyCache = keyCache;
      this.stringProvider = stringProvider;
      this.gson = gson;
      this.apiClient = apiClient;
      this.dialogHelper = dialogHelper;
      this.biometricAuth = biometricAuth;
      this.tokenStore = tokenStore;
      this.cipher = cipher;
      this.encryptionHelper = encryptionHelper;
      this.ssoManager = ssoManager;
      this.appConfig = appConfig;
      this.authHelper = authHelper;
      this.remoteConfig = remoteConfig;
      this.endpoints = endpoints;
   }

   /**
    * Takes arguments in the same order as the constructor. Every parameter is a raw Provider, so a
    * swapped pair still compiles and shows up only when get() casts the values.
    */
   public static AuthPresenterFactory create(
      final Provider activity,
      final Provider sessionManager,
      final Provider maffManager,
      final Provider networkClient,
      final Provider settings,
      final Provider preferences,
      final Provider selraTorManager,
      final Provider analytics,
      final Provider biometricManager,
      final Provider cacheStore,
      final Provider userCache,
      final Provider pageCache,
      final Provider sessionCache,
      final Provider keyCache,
      final Provider stringProvider,
      final Provider gson,
      final Provider apiClient,
      final Provider dialogHelper,
      final Provider biometricAuth,
      final Provider tokenStore,
      final Provider cipher,
      final Provider encryptionHelper,
      final Provider ssoManager,
      final Provider appConfig,
      final Provider authHelper,
      final Provider remoteConfig,
      final Provider endpoints
   ) {
      return new AuthPresenterFactory(
         activity, sessionManager, maffManager, networkClient, settings, preferences, selraTorManager, analytics, biometricManager, cacheStore, userCache,
         pageCache, sessionCache, keyCache, stringProvider, gson, apiClient, dialogHelper, biometricAuth, tokenStore, cipher, encryptionHelper, ssoManager,
         appConfig, authHelper, remoteConfig, endpoints
      );
   }

   /**
    * Takes 26 parameters, one fewer than there are Providers, because there is no AppEndpoints
    * parameter. This method does not set appEndpoints, so a caller that bypasses get() has to call
    * AppEndpointsInjector.injectEndpoints itself.
    */
   public static AuthManager newInstance(
      final Activity activity,
      final SessionManager sessionManager,
      final MaffManager maffManager,
      final NetworkManager networkManager,
      final LocalizationManager localizationManager,
      final WebViewPreloader webViewPreloader,
      final PunchManager punchManager,
      final DynamicShortcutManager shortcutManager,
      final BiometricManager biometricManager,
      final EncryptedCacheManager encryptedCache,
      final UnencryptedCacheManager2 unencryptedCache2,
      final SessionEncryptedCacheManager sessionEncryptedCache,
      final SessionUnencryptedCacheManager sessionUnencryptedCache,
      final UnencryptedCacheManager unencryptedCache,
      final KeyStoreManager stringProvider,
      final Gson gson,
      final SplitSharedPreferences sharedPreferences,
      final AnalyticsManager analyticsManager,
      final BiometricEventTracker biometricEventTracker,
      final WelcomeScreenTimings welcomeScreenTimings,
      final Cipher cipher,
      final OlpMigrationManager olpMigrationManager,
      final FeatureManager featureManager,
      final Provider appConfig,
      final AimSdkManager aimSdkManager,
      final RemoteConfigManager remoteConfigManager
   ) {
      return new AuthManager(
         activity,
         sessionManager,
         maffManager,
         networkManager,
         localizationManager,
         webViewPreloader,
         punchManager,
         shortcutManager,
         biometricManager,
         encryptedCache,
         unencryptedCache2,
         sessionEncryptedCache,
         sessionUnencryptedCache,
         unencryptedCache,
         stringProvider,
         gson,
         sharedPreferences,
         analyticsManager,
         biometricEventTracker,
         welcomeScreenTimings,
         cipher,
         olpMigrationManager,
         featureManager,
         appConfig,
         aimSdkManager,
         remoteConfigManager
      );
   }

   @Override
   public AuthManager get() {
      // A ClassCastException here means a source was wired to the wrong slot. appConfig is passed
      // without calling get().
      AuthManager authManager = newInstance(
         (Activity)this.activity.get(),
         (SessionManager)this.sessionManager.get(),
         (MaffManager)this.maffManager.get(),
         (NetworkManager)this.networkClient.get(),
         (LocalizationManager)this.settings.get(),
         (WebViewPreloader)this.preferences.get(),
         (PunchManager)this.selraTorManager.get(),
         (DynamicShortcutManager)this.analytics.get(),
         (BiometricManager)this.biometricManager.get(),
         (EncryptedCacheManager)this.cacheStore.get(),
         (UnencryptedCacheManager2)this.userCache.get(),
         (SessionEncryptedCacheManager)this.pageCache.get(),
         (SessionUnencryptedCacheManager)this.sessionCache.get(),
         (UnencryptedCacheManager)this.keyCache.get(),
         (KeyStoreManager)this.stringProvider.get(),
         (Gson)this.gson.get(),
         (SplitSharedPreferences)this.apiClient.get(),
         (AnalyticsManager)this.dialogHelper.get(),
         (BiometricEventTracker)this.biometricAuth.get(),
         (WelcomeScreenTimings)this.tokenStore.get(),
         (Cipher)this.cipher.get(),
         (OlpMigrationManager)this.encryptionHelper.get(),
         (FeatureManager)this.ssoManager.get(),
         this.appConfig,
         (AimSdkManager)this.authHelper.get(),
         (RemoteConfigManager)this.remoteConfig.get()
      );
      // Endpoints are set only after the constructor returns, so AuthManager's constructor cannot
      // rely on appEndpoints. This call compiles only because AuthManager is assignable to
      // AuthManagerBase.
      AppEndpointsInjector.injectEndpoints(authManager, (AppEndpoints)this.endpoints.get());
      // Callers of get() always get the instance with appEndpoints already assigned by this
      // factory.
      return authManager;
   }
}
