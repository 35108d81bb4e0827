package app.selrator.component;

import android.app.Activity;

import analytics2.AnalyticsTracker;
import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionConfigManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.ADPNativeSSOManager;
import com.google.gson.Gson;
import inject.Factory;
import inject.Providers;
import provider.AppContextProvider;

/**
 * Builds an ADPNativeSSOManager from fifteen providers. Nothing is cached: every get() reads all
 * providers and calls the module again.
 */
public final class NativeSsoManagerFactory implements Factory<ADPNativeSSOManager> {
  private final SelraTorModule component;

  private final AppContextProvider activityProvider;

  private final AppContextProvider urlProvider;

  private final AppContextProvider sessionProvider;

  private final AppContextProvider networkProvider;

  private final AppContextProvider biometricProvider;

  private final AppContextProvider authTokenProvider;

  private final AppContextProvider deviceProvider;

  private final AppContextProvider dependencyProvider;

  private final AppContextProvider prefsProvider;

  private final AppContextProvider gsonProvider;

  private final AppContextProvider offlineProvider;

  private final AppContextProvider authProvider;

  private final AppContextProvider jobProvider;

  private final AppContextProvider sessionConfigProvider;

  /**
   * Argument order must match the casts in get(). Those casts fix each slot's type by its
   * position, not by the field name.
   */
  public NativeSsoManagerFactory(SelraTorModule component, AppContextProvider activityProvider,
      AppContextProvider urlProvider, AppContextProvider sessionProvider,
      AppContextProvider networkProvider, AppContextProvider biometricProvider,
      AppContextProvider authTokenProvider, AppContextProvider deviceProvider,
      AppContextProvider dependencyProvider, AppContextProvider prefsProvider,
      AppContextProvider gsonProvider, AppContextProvider offlineProvider,
      AppContextProvider authProvider, AppContextProvider jobProvider,
      AppContextProvider sessionConfigProvider) {
    this.component = component;
    this.activityProvider = activityProvider;
    this.urlProvider = urlProvider;
    this.sessionProvider = sessionProvider;
    this.networkProvider = networkProvider;
    this.biometricProvider = biometricProvider;
    this.authTokenProvider = authTokenProvider;
    this.deviceProvider = deviceProvider;
    this.dependencyProvider = dependencyProvider;
    this.prefsProvider = prefsProvider;
    this.gsonProvider = gsonProvider;
    this.offlineProvider = offlineProvider;
    this.authProvider = authProvider;
    this.jobProvider = jobProvider;
    this.sessionConfigProvider = sessionConfigProvider;
  }

  /**
   * Takes the same parameters in the same order as the constructor.
   */
  public static NativeSsoManagerFactory create(final SelraTorModule component,
      final AppContextProvider activityProvider, final AppContextProvider urlProvider,
      final AppContextProvider sessionProvider, final AppContextProvider networkProvider,
      final AppContextProvider biometricProvider, final AppContextProvider authTokenProvider,
      final AppContextProvider deviceProvider, final AppContextProvider dependencyProvider,
      final AppContextProvider prefsProvider, final AppContextProvider gsonProvider,
      final AppContextProvider offlineProvider, final AppContextProvider authProvider,
      final AppContextProvider jobProvider, final AppContextProvider sessionConfigProvider) {
    return new NativeSsoManagerFactory(component, activityProvider, urlProvider, sessionProvider, networkProvider, biometricProvider, authTokenProvider, deviceProvider, dependencyProvider, prefsProvider, gsonProvider, offlineProvider, authProvider, jobProvider, sessionConfigProvider);
  }

  /**
   * Static, so the module method can be called without a factory instance. The result goes through
   * checkNotNullFromProvides.
   */
  public static ADPNativeSSOManager provideNativeSsoManager(final SelraTorModule component,
      final Activity activity, final String url, final SessionManager session,
      final NetworkManager network, final BiometricManager biometric,
      final LocalizationManager localization, final AnalyticsManager analytics,
      final AnalyticsTracker tracker, final SplitSharedPreferences prefs, final Gson gson,
      final FeatureManager feature, final AuthManager auth, final OlpMigrationManager olp,
      final SessionConfigManager sessionConfig) {
    return Providers.checkNotNullFromProvides(component.createSsoManager(activity, url, session, network, biometric, localization, analytics, tracker, prefs, gson, feature, auth, olp, sessionConfig));
  }

  @Override
  public ADPNativeSSOManager get() {
    // authTokenProvider must supply a LocalizationManager, deviceProvider an AnalyticsManager,
    // dependencyProvider an AnalyticsTracker, offlineProvider a FeatureManager and jobProvider an
    // OlpMigrationManager. A value of another type fails its cast.
    return provideNativeSsoManager(component, (Activity) activityProvider.get(), (String) urlProvider.get(), (SessionManager) sessionProvider.get(), (NetworkManager) networkProvider.get(), (BiometricManager) biometricProvider.get(), (LocalizationManager) authTokenProvider.get(), (AnalyticsManager) deviceProvider.get(), (AnalyticsTracker) dependencyProvider.get(), (SplitSharedPreferences) prefsProvider.get(), (Gson) gsonProvider.get(), (FeatureManager) offlineProvider.get(), (AuthManager) authProvider.get(), (OlpMigrationManager) jobProvider.get(), (SessionConfigManager) sessionConfigProvider.get());
  }
}
