/*
 * Dagger factory for the punch screen's presenter, a SelraTorView. get() resolves sixteen
 * providers, casts each value to the type provide expects, and provide passes them positionally,
 * with the module, to createPunchPresenter, rejecting a null result. Because the providers are
 * untyped, the parameter order of the constructor and create is the only thing tying each provider
 * to its role: a provider passed in the wrong slot compiles and then surfaces as a
 * ClassCastException when get() runs, unless its value happens to fit that type too.
 */
package app.selrator.component;

import analytics2.AnalyticsTracker;
import app.aim.OlpMigrationManager;
import app.analytics.AnalyticsManager;
import app.analytics.clock.QuickClockAnalytics;
import app.featureflags.FeatureFlagManager;
import app.localization.LocalizationManager;
import app.location.LocationTracker;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.FeatureManager;
import com.galratra.android.auth.AuthManager;
import com.galratra.android.biometric.BiometricManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.SelraTorDataSource;
import com.galratra.android.selrator.SelraTorView;
import com.galratra.android.selrator.TimeRequestManager;
import com.galratra.android.session.SessionManager;
import com.galratra.android.sso.ADPNativeSSOManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the punch screen's presenter, built once per component from the app's managers: each
 * get() reads its inputs from the providers and has the module (createPunchPresenter) build it.
 */
public final class PunchViewModelModule implements Factory<SelraTorView> {
  /**
   * The module instance whose createPunchPresenter does the actual construction; provide calls it
   * on every get().
   */
  private final SelraTorModule component;

  /**
   * Yields the PunchManager, the first argument of createPunchPresenter.
   */
  private final Provider punchManagerProvider;

  private final Provider analyticsManagerProvider;

  /**
   * Yields an AnalyticsTracker (cast in get()), separate from the AnalyticsManager that
   * analyticsManagerProvider yields.
   */
  private final Provider mobileAnalyticsProvider;

  private final Provider localizationManagerProvider;

  /**
   * Yields the ADPNativeSSOManager passed as ssoManager.
   */
  private final Provider ssoManagerProvider;

  private final Provider sessionManagerProvider;

  private final Provider biometricManagerProvider;

  /**
   * Yields the SelraTorDataSource passed as selraTorModel.
   */
  private final Provider selraTorModelProvider;

  /**
   * Yields SplitSharedPreferences, not the plain SharedPreferences the transfer factory uses;
   * binding the plain kind here would fail the cast.
   */
  private final Provider sharedPreferencesProvider;

  /**
   * Yields QuickClockAnalytics, a third analytics input besides the two above.
   */
  private final Provider quickClockAnalyticsProvider;

  /**
   * Yields a LocationTracker, cast under the name locationManager.
   */
  private final Provider locationManagerProvider;

  /**
   * Yields an OlpMigrationManager, passed to the module as aimSdkHelper.
   */
  private final Provider aimSdkHelperProvider;

  /**
   * Yields a TimeRequestManager, passed as timeManager.
   */
  private final Provider timeManagerProvider;

  private final Provider featureFlagManagerProvider;

  /**
   * FeatureManager is a different type from the FeatureFlagManager of the field above; both are
   * passed, in that order.
   */
  private final Provider featureManagerProvider;

  /**
   * Yields the AuthManager, the last argument in every parameter list here.
   */
  private final Provider authManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until get(), so constructing the factory calls
   * none of them.
   */
  public PunchViewModelModule(SelraTorModule component,
      Provider punchManagerProvider,
      Provider analyticsManagerProvider,
      Provider mobileAnalyticsProvider,
      Provider localizationManagerProvider,
      Provider ssoManagerProvider,
      Provider sessionManagerProvider,
      Provider biometricManagerProvider,
      Provider selraTorModelProvider,
      Provider sharedPreferencesProvider,
      Provider quickClockAnalyticsProvider,
      Provider locationManagerProvider,
      Provider aimSdkHelperProvider,
      Provider timeManagerProvider,
      Provider featureFlagManagerProvider,
      Provider featureManagerProvider,
      Provider authManagerProvider) {
    this.component = component;
    this.punchManagerProvider = punchManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.mobileAnalyticsProvider = mobileAnalyticsProvider;
    this.localizationManagerProvider = localizationManagerProvider;
    this.ssoManagerProvider = ssoManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.biometricManagerProvider = biometricManagerProvider;
    this.selraTorModelProvider = selraTorModelProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.quickClockAnalyticsProvider = quickClockAnalyticsProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.aimSdkHelperProvider = aimSdkHelperProvider;
    this.timeManagerProvider = timeManagerProvider;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.authManagerProvider = authManagerProvider;
  }

  /**
   * Static entry point with the same parameter order as the constructor, which get() relies on
   * when it casts each field.
   */
  public static PunchViewModelModule create(final SelraTorModule component,
      final Provider punchManagerProvider,
      final Provider analyticsManagerProvider,
      final Provider mobileAnalyticsProvider,
      final Provider localizationManagerProvider,
      final Provider ssoManagerProvider,
      final Provider sessionManagerProvider,
      final Provider biometricManagerProvider,
      final Provider selraTorModelProvider,
      final Provider sharedPreferencesProvider,
      final Provider quickClockAnalyticsProvider,
      final Provider locationManagerProvider,
      final Provider aimSdkHelperProvider,
      final Provider timeManagerProvider,
      final Provider featureFlagManagerProvider,
      final Provider featureManagerProvider,
      final Provider authManagerProvider) {
    return new PunchViewModelModule(component, punchManagerProvider, analyticsManagerProvider, mobileAnalyticsProvider, localizationManagerProvider, ssoManagerProvider, sessionManagerProvider, biometricManagerProvider, selraTorModelProvider, sharedPreferencesProvider, quickClockAnalyticsProvider, locationManagerProvider, aimSdkHelperProvider, timeManagerProvider, featureFlagManagerProvider, featureManagerProvider, authManagerProvider);
  }

  /**
   * Builds the presenter from already resolved values, bypassing the providers; usable where the
   * caller holds the instances itself.
   */
  public static SelraTorView provide(final SelraTorModule component,
      final PunchManager punchManager,
      final AnalyticsManager analyticsManager,
      final AnalyticsTracker mobileAnalytics,
      final LocalizationManager localizationManager,
      final ADPNativeSSOManager ssoManager,
      final SessionManager sessionManager,
      final BiometricManager biometricManager,
      final SelraTorDataSource selraTorModel,
      final SplitSharedPreferences sharedPreferences,
      final QuickClockAnalytics quickClockAnalytics,
      final LocationTracker locationManager,
      final OlpMigrationManager aimSdkHelper,
      final TimeRequestManager timeManager,
      final FeatureFlagManager featureFlagManager,
      final FeatureManager featureManager,
      final AuthManager authManager) {
    // Arguments follow createPunchPresenter's parameter order; checkNotNullFromProvides throws
    // NullPointerException if it returns null.
    return Preconditions.checkNotNullFromProvides(component.createPunchPresenter(punchManager, analyticsManager, mobileAnalytics, localizationManager, ssoManager, sessionManager, biometricManager, selraTorModel, sharedPreferences, quickClockAnalytics, locationManager, aimSdkHelper, timeManager, featureFlagManager, featureManager, authManager));
  }

  @Override
  public SelraTorView get() {
    // Each call re-reads all sixteen providers in field order and builds through the module again;
    // whether the result is the same instance each time depends on the module and on any scoping
    // wrapped around this factory.
    return provide(component,
        (PunchManager) punchManagerProvider.get(),
        (AnalyticsManager) analyticsManagerProvider.get(),
        (AnalyticsTracker) mobileAnalyticsProvider.get(),
        (LocalizationManager) localizationManagerProvider.get(),
        (ADPNativeSSOManager) ssoManagerProvider.get(),
        (SessionManager) sessionManagerProvider.get(),
        (BiometricManager) biometricManagerProvider.get(),
        (SelraTorDataSource) selraTorModelProvider.get(),
        (SplitSharedPreferences) sharedPreferencesProvider.get(),
        (QuickClockAnalytics) quickClockAnalyticsProvider.get(),
        (LocationTracker) locationManagerProvider.get(),
        (OlpMigrationManager) aimSdkHelperProvider.get(),
        (TimeRequestManager) timeManagerProvider.get(),
        (FeatureFlagManager) featureFlagManagerProvider.get(),
        (FeatureManager) featureManagerProvider.get(),
        (AuthManager) authManagerProvider.get());
  }
}
