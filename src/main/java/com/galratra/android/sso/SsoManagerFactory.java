/*
 * Builds an ADPNativeSSOManager, using the given activity both as its Activity and as its
 * FederatedFlowInterface callback receiver.
 */
package com.galratra.android.sso;

import android.app.Activity;

import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import analytics2.AnalyticsTracker;
import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;

public class SsoManagerFactory {
  public ADPNativeSSOManager create(Activity activity, String federatedConfigVersion, SessionManager sessionManager, NetworkManager networkManager, BiometricManager biometricController, LocalizationManager localizationManager, AnalyticsManager analyticsManager, AnalyticsTracker mobileAnalytics, SplitSharedPreferences sharedPreferencesManager, Gson gson, FeatureManager settings, AuthManager authManager, OlpMigrationManager aimSdkHelper, SessionConfigManager sessionConfigManager) {
    // The activity also serves as the callback receiver, so it must implement
    // FederatedFlowInterface; any other activity fails here at once with a RuntimeException,
    // before any manager is built.
    if (!(activity instanceof FederatedFlowInterface)) {
      throw new RuntimeException("Activity must implement the FederatedFlowCallback interface!");
    }
    // The cast cannot fail after the check above; the same activity object is passed twice, once
    // as Activity and once as FederatedFlowInterface.
    return new ADPNativeSSOManager(activity, (FederatedFlowInterface) activity, federatedConfigVersion, sessionManager, networkManager, biometricController, localizationManager, analyticsManager, mobileAnalytics, sharedPreferencesManager, gson, settings, authManager, aimSdkHelper, sessionConfigManager);
  }
}
