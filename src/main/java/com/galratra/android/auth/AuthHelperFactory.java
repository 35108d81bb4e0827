/*
 * Builds AimSdkManager objects for Dagger from five Providers. get() takes one value from each
 * Provider, casts it, and passes the values in order to newInstance, which calls the AimSdkManager
 * constructor. create only forwards to the constructor. Nothing is cached, so each get() makes a
 * new AimSdkManager and calls get() on every Provider again.
 */
package com.galratra.android.auth;

import android.app.Activity;

import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.prefs.SplitSharedPreferences;

import com.galratra.android.networking.NetworkManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthHelperFactory implements Factory {
   private final Provider activity;

   private final Provider dialogHelper;

   private final Provider encryptionHelper;

   private final Provider apiClient;

   private final Provider networkClient;

   public AuthHelperFactory(
      final Provider activity,
      final Provider dialogHelper,
      final Provider encryptionHelper,
      final Provider apiClient,
      final Provider networkClient
   ) {
      this.activity = activity;
      this.dialogHelper = dialogHelper;
      this.encryptionHelper = encryptionHelper;
      this.apiClient = apiClient;
      this.networkClient = networkClient;
   }

   public static AuthHelperFactory create(
      final Provider activity, final Provider dialogHelper, final Provider encryptionHelper, final Provider apiClient, final Provider networkClient
   ) {
      return new AuthHelperFactory(activity, dialogHelper, encryptionHelper, apiClient, networkClient);
   }

   /**
    * Builds from values already in hand and touches no Provider; get() goes through this method.
    */
   public static AimSdkManager newInstance(
      final Activity activity,
      final AnalyticsManager analyticsManager,
      final NetworkManager networkManager,
      final SplitSharedPreferences sharedPreferences,
      final OlpMigrationManager olpMigrationManager
   ) {
      return new AimSdkManager(activity, analyticsManager, networkManager, sharedPreferences, olpMigrationManager);
   }

   @Override
   public AimSdkManager get() {
      // Argument order sets the wiring: dialogHelper must yield an AnalyticsManager,
      // encryptionHelper a NetworkManager, apiClient a SplitSharedPreferences and networkClient an
      // OlpMigrationManager, or the cast throws ClassCastException.
      return newInstance(
         (Activity)this.activity.get(),
         (AnalyticsManager)this.dialogHelper.get(),
         (NetworkManager)this.encryptionHelper.get(),
         (SplitSharedPreferences)this.apiClient.get(),
         (OlpMigrationManager)this.networkClient.get()
      );
   }
}
