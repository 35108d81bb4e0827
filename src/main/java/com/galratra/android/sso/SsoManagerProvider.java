package com.galratra.android.sso;

import android.app.Activity;

import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricController;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import analytics2.AnalyticsTracker;
import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;

/**
 * Supplies an ADPNativeSSOManager by resolving fifteen dependencies and handing them to
 * SsoManagerFactory.create. Every get() resolves them again and builds a new manager.
 */
public final class SsoManagerProvider implements ta.b_2 {
  private final SsoManagerFactory ssoManagerFactory;

  private final mb.a_2 activityProvider;

  private final mb.a_2 federatedVersionProvider;

  private final mb.a_2 sessionManagerProvider;

  private final mb.a_2 networkManagerProvider;

  private final mb.a_2 biometricManagerProvider;

  private final mb.a_2 localizationManagerProvider;

  private final mb.a_2 analyticsManagerProvider;

  private final mb.a_2 analyticsTrackerProvider;

  private final mb.a_2 sharedPreferencesProvider;

  private final mb.a_2 gsonProvider;

  private final mb.a_2 featureManagerProvider;

  private final mb.a_2 authManagerProvider;

  private final mb.a_2 olpMigrationManagerProvider;

  private final mb.a_2 sessionConfigManagerProvider;

  /**
   * The factory comes first and is used directly. The rest are all the same type, so their order
   * must match the fields and create(); a swap compiles without error.
   */
  public SsoManagerProvider(SsoManagerFactory ssoManagerFactory,
      mb.a_2 activityProvider, mb.a_2 federatedVersionProvider,
      mb.a_2 sessionManagerProvider, mb.a_2 networkManagerProvider,
      mb.a_2 biometricManagerProvider,
      mb.a_2 localizationManagerProvider,
      mb.a_2 analyticsManagerProvider,
      mb.a_2 analyticsTrackerProvider,
      mb.a_2 sharedPreferencesProvider, mb.a_2 gsonProvider,
      mb.a_2 featureManagerProvider, mb.a_2 authManagerProvider,
      mb.a_2 olpMigrationManagerProvider,
      mb.a_2 sessionConfigManagerProvider) {
    this.ssoManagerFactory = ssoManagerFactory;
    this.activityProvider = activityProvider;
    this.federatedVersionProvider = federatedVersionProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.biometricManagerProvider = biometricManagerProvider;
    this.localizationManagerProvider = localizationManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.olpMigrationManagerProvider = olpMigrationManagerProvider;
    this.sessionConfigManagerProvider = sessionConfigManagerProvider;
  }

  /**
   * Static twin of the constructor with the same argument order.
   */
  public static SsoManagerProvider create(SsoManagerFactory ssoManagerFactory,
      mb.a_2 activityProvider, mb.a_2 federatedVersionProvider,
      mb.a_2 sessionManagerProvider, mb.a_2 networkManagerProvider,
      mb.a_2 biometricManagerProvider,
      mb.a_2 localizationManagerProvider,
      mb.a_2 analyticsManagerProvider,
      mb.a_2 analyticsTrackerProvider,
      mb.a_2 sharedPreferencesProvider, mb.a_2 gsonProvider,
      mb.a_2 featureManagerProvider, mb.a_2 authManagerProvider,
      mb.a_2 olpMigrationManagerProvider,
      mb.a_2 sessionConfigManagerProvider) {
    return new SsoManagerProvider(ssoManagerFactory, activityProvider, federatedVersionProvider, sessionManagerProvider, networkManagerProvider, biometricManagerProvider, localizationManagerProvider, analyticsManagerProvider, analyticsTrackerProvider, sharedPreferencesProvider, gsonProvider, featureManagerProvider, authManagerProvider, olpMigrationManagerProvider, sessionConfigManagerProvider);
  }

  /**
   * Passes its arguments straight through to instance.create in the same order, then casts the
   * result to ADPNativeSSOManager. The RuntimeException create() throws for an Activity without
   * FederatedFlowInterface passes through here unchanged.
   */
  public static ADPNativeSSOManager provideManager(SsoManagerFactory instance, Activity activity,
      String federatedConfigVersion, SessionManager sessionManager,
      NetworkManager networkManager, BiometricController biometricController,
      LocalizationManager localizationManager, AnalyticsManager analyticsManager,
      AnalyticsTracker mobileAnalytics, SplitSharedPreferences sharedPreferencesManager,
      Gson gson, FeatureManager settings, AuthManager authManager,
      OlpMigrationManager aimSdkHelper, SessionConfigManager sessionConfigManager) {
    return (ADPNativeSSOManager) ta.d_2.e(instance.create(activity, federatedConfigVersion, sessionManager, networkManager, biometricController, localizationManager, analyticsManager, mobileAnalytics, sharedPreferencesManager, gson, settings, authManager, aimSdkHelper, sessionConfigManager));
  }

  @Override
  public ADPNativeSSOManager get() {
    // Each cast must match what its field supplies, or get() fails with ClassCastException. The
    // biometricManagerProvider result is taken as BiometricController.
    return provideManager(ssoManagerFactory, (Activity) activityProvider.get(), (String) federatedVersionProvider.get(), (SessionManager) sessionManagerProvider.get(), (NetworkManager) networkManagerProvider.get(), (BiometricController) biometricManagerProvider.get(), (LocalizationManager) localizationManagerProvider.get(), (AnalyticsManager) analyticsManagerProvider.get(), (AnalyticsTracker) analyticsTrackerProvider.get(), (SplitSharedPreferences) sharedPreferencesProvider.get(), (Gson) gsonProvider.get(), (FeatureManager) featureManagerProvider.get(), (AuthManager) authManagerProvider.get(), (OlpMigrationManager) olpMigrationManagerProvider.get(), (SessionConfigManager) sessionConfigManagerProvider.get());
  }
}
