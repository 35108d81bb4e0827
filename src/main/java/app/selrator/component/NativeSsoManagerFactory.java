/*
 * Dagger factory that assembles an ADPNativeSSOManager. Each get() reads fourteen providers and
 * passes their values, in constructor order, to the module's createSsoManager. Values reach their
 * parameters by position, not by field name: several fields are named after one dependency but
 * supply another type. Reordering constructor arguments or providers therefore changes which value
 * feeds which parameter, and this only shows up when a cast fails. The static
 * provideNativeSsoManager takes already-resolved values for callers that bypass the providers.
 */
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
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NativeSsoManagerFactory implements Factory<ADPNativeSSOManager> {
  private final SelraTorModule component;

  private final Provider activityProvider;

  /**
   * Must yield a String, which is cast in get().
   */
  private final Provider urlProvider;

  private final Provider sessionProvider;

  private final Provider networkProvider;

  private final Provider biometricProvider;

  /**
   * Supplies the LocalizationManager argument, not an auth token.
   */
  private final Provider authTokenProvider;

  /**
   * Supplies the AnalyticsManager argument.
   */
  private final Provider deviceProvider;

  /**
   * Supplies the AnalyticsTracker argument.
   */
  private final Provider dependencyProvider;

  private final Provider prefsProvider;

  private final Provider gsonProvider;

  /**
   * Supplies the FeatureManager argument.
   */
  private final Provider offlineProvider;

  private final Provider authProvider;

  /**
   * Supplies the OlpMigrationManager argument.
   */
  private final Provider jobProvider;

  private final Provider sessionConfigProvider;

  /**
   * Parameters are stored in the same positions that get() later unpacks, so any call site must
   * pass the providers in exactly this order.
   */
  public NativeSsoManagerFactory(SelraTorModule component, Provider activityProvider,
      Provider urlProvider, Provider sessionProvider,
      Provider networkProvider, Provider biometricProvider,
      Provider authTokenProvider, Provider deviceProvider,
      Provider dependencyProvider, Provider prefsProvider,
      Provider gsonProvider, Provider offlineProvider,
      Provider authProvider, Provider jobProvider,
      Provider sessionConfigProvider) {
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

  public static NativeSsoManagerFactory create(final SelraTorModule component,
      final Provider activityProvider, final Provider urlProvider,
      final Provider sessionProvider, final Provider networkProvider,
      final Provider biometricProvider, final Provider authTokenProvider,
      final Provider deviceProvider, final Provider dependencyProvider,
      final Provider prefsProvider, final Provider gsonProvider,
      final Provider offlineProvider, final Provider authProvider,
      final Provider jobProvider, final Provider sessionConfigProvider) {
    return new NativeSsoManagerFactory(component, activityProvider, urlProvider, sessionProvider, networkProvider, biometricProvider, authTokenProvider, deviceProvider, dependencyProvider, prefsProvider, gsonProvider, offlineProvider, authProvider, jobProvider, sessionConfigProvider);
  }

  public static ADPNativeSSOManager provideNativeSsoManager(final SelraTorModule component,
      final Activity activity, final String url, final SessionManager session,
      final NetworkManager network, final BiometricManager biometric,
      final LocalizationManager localization, final AnalyticsManager analytics,
      final AnalyticsTracker tracker, final SplitSharedPreferences prefs, final Gson gson,
      final FeatureManager feature, final AuthManager auth, final OlpMigrationManager olp,
      final SessionConfigManager sessionConfig) {
    return Preconditions.checkNotNullFromProvides(component.createSsoManager(activity, url, session, network, biometric, localization, analytics, tracker, prefs, gson, feature, auth, olp, sessionConfig));
  }

  @Override
  public ADPNativeSSOManager get() {
    // Each provider is read once per call, left to right in parameter order. A provider yielding
    // the wrong type throws ClassCastException at its cast, and a null from createSsoManager
    // throws NullPointerException.
    return provideNativeSsoManager(component, (Activity) activityProvider.get(), (String) urlProvider.get(), (SessionManager) sessionProvider.get(), (NetworkManager) networkProvider.get(), (BiometricManager) biometricProvider.get(), (LocalizationManager) authTokenProvider.get(), (AnalyticsManager) deviceProvider.get(), (AnalyticsTracker) dependencyProvider.get(), (SplitSharedPreferences) prefsProvider.get(), (Gson) gsonProvider.get(), (FeatureManager) offlineProvider.get(), (AuthManager) authProvider.get(), (OlpMigrationManager) jobProvider.get(), (SessionConfigManager) sessionConfigProvider.get());
  }
}
