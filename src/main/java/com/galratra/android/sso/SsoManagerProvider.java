/*
 * Produces an ADPNativeSSOManager by reading fourteen providers and passing their values, together
 * with a SsoManagerFactory instance, to that factory's create method. The factory is held directly
 * while every other input comes from a raw Provider, so each get() reads all fourteen providers
 * again and builds a new manager. provideManager puts create's result through Dagger's not-null
 * check for provides methods, so a null result fails there and never reaches the caller. The
 * activity supplied must implement FederatedFlowInterface, because SsoManagerFactory.create throws
 * for any other activity.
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
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SsoManagerProvider implements Factory<ADPNativeSSOManager> {
  /**
   * Not a provider: the same factory object serves every get().
   */
  private final SsoManagerFactory ssoManagerFactory;

  /**
   * Must yield an Activity that also implements FederatedFlowInterface; a plain Activity passes
   * the cast in get() but create then rejects it.
   */
  private final Provider activityProvider;

  /**
   * Supplies the federated configuration version string, passed unchanged to create.
   */
  private final Provider federatedVersionProvider;

  private final Provider sessionManagerProvider;

  private final Provider networkManagerProvider;

  private final Provider biometricManagerProvider;

  private final Provider localizationManagerProvider;

  private final Provider analyticsManagerProvider;

  private final Provider analyticsTrackerProvider;

  private final Provider sharedPreferencesProvider;

  private final Provider gsonProvider;

  private final Provider featureManagerProvider;

  private final Provider authManagerProvider;

  private final Provider olpMigrationManagerProvider;

  private final Provider sessionConfigManagerProvider;

  /**
   * Stores references only; no provider is called here.
   */
  public SsoManagerProvider(SsoManagerFactory ssoManagerFactory,
      Provider activityProvider, Provider federatedVersionProvider,
      Provider sessionManagerProvider, Provider networkManagerProvider,
      Provider biometricManagerProvider,
      Provider localizationManagerProvider,
      Provider analyticsManagerProvider,
      Provider analyticsTrackerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider featureManagerProvider, Provider authManagerProvider,
      Provider olpMigrationManagerProvider,
      Provider sessionConfigManagerProvider) {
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
   * Same as the constructor; nothing is resolved until get().
   */
  public static SsoManagerProvider create(SsoManagerFactory ssoManagerFactory,
      Provider activityProvider, Provider federatedVersionProvider,
      Provider sessionManagerProvider, Provider networkManagerProvider,
      Provider biometricManagerProvider,
      Provider localizationManagerProvider,
      Provider analyticsManagerProvider,
      Provider analyticsTrackerProvider,
      Provider sharedPreferencesProvider, Provider gsonProvider,
      Provider featureManagerProvider, Provider authManagerProvider,
      Provider olpMigrationManagerProvider,
      Provider sessionConfigManagerProvider) {
    return new SsoManagerProvider(ssoManagerFactory, activityProvider, federatedVersionProvider, sessionManagerProvider, networkManagerProvider, biometricManagerProvider, localizationManagerProvider, analyticsManagerProvider, analyticsTrackerProvider, sharedPreferencesProvider, gsonProvider, featureManagerProvider, authManagerProvider, olpMigrationManagerProvider, sessionConfigManagerProvider);
  }

  /**
   * Static form that takes values already resolved; the parameter order mirrors
   * SsoManagerFactory.create, with the factory instance first.
   */
  public static ADPNativeSSOManager provideManager(SsoManagerFactory instance, Activity activity,
      String federatedConfigVersion, SessionManager sessionManager,
      NetworkManager networkManager, BiometricManager biometricController,
      LocalizationManager localizationManager, AnalyticsManager analyticsManager,
      AnalyticsTracker mobileAnalytics, SplitSharedPreferences sharedPreferencesManager,
      Gson gson, FeatureManager settings, AuthManager authManager,
      OlpMigrationManager aimSdkHelper, SessionConfigManager sessionConfigManager) {
    // checkNotNullFromProvides throws a NullPointerException if create returns null; an activity
    // without FederatedFlowInterface fails earlier, inside create, with its RuntimeException.
    return Preconditions.checkNotNullFromProvides(instance.create(activity, federatedConfigVersion, sessionManager, networkManager, biometricController, localizationManager, analyticsManager, mobileAnalytics, sharedPreferencesManager, gson, settings, authManager, aimSdkHelper, sessionConfigManager));
  }

  @Override
  public ADPNativeSSOManager get() {
    // Each cast must match what its field supplies, or get() fails with ClassCastException.
    return provideManager(ssoManagerFactory, (Activity) activityProvider.get(), (String) federatedVersionProvider.get(), (SessionManager) sessionManagerProvider.get(), (NetworkManager) networkManagerProvider.get(), (BiometricManager) biometricManagerProvider.get(), (LocalizationManager) localizationManagerProvider.get(), (AnalyticsManager) analyticsManagerProvider.get(), (AnalyticsTracker) analyticsTrackerProvider.get(), (SplitSharedPreferences) sharedPreferencesProvider.get(), (Gson) gsonProvider.get(), (FeatureManager) featureManagerProvider.get(), (AuthManager) authManagerProvider.get(), (OlpMigrationManager) olpMigrationManagerProvider.get(), (SessionConfigManager) sessionConfigManagerProvider.get());
  }
}
