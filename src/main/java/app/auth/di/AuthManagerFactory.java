/*
 * Builds the login presenter from the auth module and the graph's services. get() resolves every
 * provider, then provideAuthManager passes the values in a fixed order to the module and rejects a
 * null result. Nothing is cached, so each get() call asks every provider again and calls
 * createLoginController again. The static create and provideAuthManager let the graph build the
 * factory, or reuse its logic with values already in hand, without calling the constructor.
 */
package app.auth.di;

import android.content.Context;

import analytics2.AnalyticsTracker;

import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.prefs.SplitSharedPreferences;

import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AimSdkManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.auth.LoginPresenter;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.ADPNativeSSOManager;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies LoginPresenter by handing seventeen resolved dependencies to
 * AuthModule.createLoginController.
 */
public final class AuthManagerFactory implements Factory<LoginPresenter> {
  /**
   * Module whose createLoginController does the real construction; this factory adds nothing
   * beyond resolving arguments and the null check on the result.
   */
  private final AuthModule module;

  private final Provider<AuthManager> authManager2Provider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<SplitSharedPreferences> prefsProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Unlike the returned presenter, none of the resolved object arguments, this tag included, are
   * null-checked here; they reach createLoginController exactly as the providers yield them.
   */
  private final Provider<String> tagProvider;

  /**
   * Both flag providers yield boxed Booleans that are unboxed into provideAuthManager's boolean
   * parameters, so a provider returning null throws a NullPointerException inside get().
   */
  private final Provider<Boolean> isTabletProvider;

  private final Provider<Boolean> isMassDebugProvider;

  private final Provider<BackgroundTokenReporter> backgroundTokenReporterProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<OlpMigrationManager> olpMigrationManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ADPNativeSSOManager> adpNativeSSOManagerProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private final Provider<NetworkConnectivityManager> networkConnectivityManagerProvider;

  /**
   * The factory passes whatever Context this provider yields; it does not choose between an
   * activity context and an application context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AimSdkManager> aimSdkManagerProvider;

  /**
   * Stores the providers without calling any of them, so building the factory creates no objects;
   * all resolution waits until get().
   */
  public AuthManagerFactory(AuthModule module, Provider<AuthManager> authManager2Provider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SplitSharedPreferences> prefsProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<String> tagProvider,
      Provider<Boolean> isTabletProvider, Provider<Boolean> isMassDebugProvider,
      Provider<BackgroundTokenReporter> backgroundTokenReporterProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<OlpMigrationManager> olpMigrationManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ADPNativeSSOManager> adpNativeSSOManagerProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<NetworkConnectivityManager> networkConnectivityManagerProvider,
      Provider<Context> contextProvider, Provider<AimSdkManager> aimSdkManagerProvider) {
    this.module = module;
    this.authManager2Provider = authManager2Provider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.prefsProvider = prefsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.tagProvider = tagProvider;
    this.isTabletProvider = isTabletProvider;
    this.isMassDebugProvider = isMassDebugProvider;
    this.backgroundTokenReporterProvider = backgroundTokenReporterProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.olpMigrationManagerProvider = olpMigrationManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.adpNativeSSOManagerProvider = adpNativeSSOManagerProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.networkConnectivityManagerProvider = networkConnectivityManagerProvider;
    this.contextProvider = contextProvider;
    this.aimSdkManagerProvider = aimSdkManagerProvider;
  }

  @Override
  public LoginPresenter get() {
    // Java evaluates these arguments left to right, so if one provider throws, the providers after
    // it are never called and no presenter is built.
    return provideAuthManager(module, authManager2Provider.get(), analyticsTrackerProvider.get(), analyticsManagerProvider.get(), prefsProvider.get(), sessionManagerProvider.get(), tagProvider.get(), isTabletProvider.get(), isMassDebugProvider.get(), backgroundTokenReporterProvider.get(), coroutineScopeProvider.get(), olpMigrationManagerProvider.get(), featureManagerProvider.get(), adpNativeSSOManagerProvider.get(), remoteConfigManagerProvider.get(), networkConnectivityManagerProvider.get(), contextProvider.get(), aimSdkManagerProvider.get());
  }

  /**
   * Static entry point for the graph that only forwards to the constructor, so both must keep the
   * same parameter order.
   */
  public static AuthManagerFactory create(AuthModule module,
      Provider<AuthManager> authManager2Provider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SplitSharedPreferences> prefsProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<String> tagProvider,
      Provider<Boolean> isTabletProvider, Provider<Boolean> isMassDebugProvider,
      Provider<BackgroundTokenReporter> backgroundTokenReporterProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<OlpMigrationManager> olpMigrationManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ADPNativeSSOManager> adpNativeSSOManagerProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<NetworkConnectivityManager> networkConnectivityManagerProvider,
      Provider<Context> contextProvider, Provider<AimSdkManager> aimSdkManagerProvider) {
    return new AuthManagerFactory(module, authManager2Provider, analyticsTrackerProvider, analyticsManagerProvider, prefsProvider, sessionManagerProvider, tagProvider, isTabletProvider, isMassDebugProvider, backgroundTokenReporterProvider, coroutineScopeProvider, olpMigrationManagerProvider, featureManagerProvider, adpNativeSSOManagerProvider, remoteConfigManagerProvider, networkConnectivityManagerProvider, contextProvider, aimSdkManagerProvider);
  }

  /**
   * Callable without a factory instance, for example with values that are already resolved; the
   * arguments must stay in the order createLoginController takes them.
   */
  public static LoginPresenter provideAuthManager(AuthModule instance, AuthManager authManager2,
      AnalyticsTracker analyticsTracker, AnalyticsManager analyticsManager,
      SplitSharedPreferences prefs, SessionManager sessionManager, String tag, boolean isTablet,
      boolean isMassDebug, BackgroundTokenReporter backgroundTokenReporter,
      CoroutineScope coroutineScope, OlpMigrationManager olpMigrationManager,
      FeatureManager featureManager, ADPNativeSSOManager adpNativeSSOManager,
      RemoteConfigManager remoteConfigManager, NetworkConnectivityManager networkConnectivityManager,
      Context context, AimSdkManager aimSdkManager) {
    // Order matters most for isTablet and isMassDebug, which share a type: swapping them still
    // compiles, but each flag then arrives in the other's place. A null presenter makes
    // checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.createLoginController(authManager2, analyticsTracker, analyticsManager, prefs, sessionManager, tag, isTablet, isMassDebug, backgroundTokenReporter, coroutineScope, olpMigrationManager, featureManager, adpNativeSSOManager, remoteConfigManager, networkConnectivityManager, context, aimSdkManager));
  }
}
