/*
 * Dagger factory for the SelraTorViewModelFactory that ViewModelModule passes to
 * provideOfflineSyncViewModel to get the transfer view model. get() resolves eight providers,
 * casts each value, and provide hands them with the module to createOfflineSyncViewModelFactory,
 * refusing a null result. The providers are untyped, so the constructor's parameter order is what
 * binds each one to its role; a provider in the wrong slot fails only at get() time with
 * ClassCastException.
 */
package app.selrator.component;

import android.content.SharedPreferences;
import app.analytics.clock.OfflineTimeTracker;
import app.localization.LocalizationManager;
import com.galratra.android.FeatureManager;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.viewmodel.SelraTorViewModelFactory;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the factory of the transfer form's view model: each get() reads its inputs from the
 * providers and has the module (createOfflineSyncViewModelFactory) build it.
 */
public final class TransferViewModelModule implements Factory<SelraTorViewModelFactory> {
  /**
   * The module whose createOfflineSyncViewModelFactory builds the result on each get().
   */
  private final SelraTorModule component;

  private final Provider localizationManagerProvider;

  private final Provider punchManagerProvider;

  /**
   * Yields an OfflineTimeTracker, passed as offlineAnalytics.
   */
  private final Provider offlineAnalyticsProvider;

  private final Provider sessionManagerProvider;

  /**
   * Yields the Gson instance handed to the view model factory.
   */
  private final Provider gsonProvider;

  /**
   * Yields plain android SharedPreferences, unlike the SplitSharedPreferences the punch presenter
   * factory takes.
   */
  private final Provider sharedPreferencesProvider;

  private final Provider remoteConfigManagerProvider;

  /**
   * Yields FeatureManager, the last argument everywhere in this class.
   */
  private final Provider featureManagerProvider;

  /**
   * Stores providers only; none is called until get().
   */
  public TransferViewModelModule(SelraTorModule component,
      Provider localizationManagerProvider,
      Provider punchManagerProvider,
      Provider offlineAnalyticsProvider,
      Provider sessionManagerProvider,
      Provider gsonProvider,
      Provider sharedPreferencesProvider,
      Provider remoteConfigManagerProvider,
      Provider featureManagerProvider) {
    this.component = component;
    this.localizationManagerProvider = localizationManagerProvider;
    this.punchManagerProvider = punchManagerProvider;
    this.offlineAnalyticsProvider = offlineAnalyticsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Same parameter order as the constructor; callers must keep it, since nothing checks provider
   * types here.
   */
  public static TransferViewModelModule create(final SelraTorModule component,
      final Provider localizationManagerProvider,
      final Provider punchManagerProvider,
      final Provider offlineAnalyticsProvider,
      final Provider sessionManagerProvider,
      final Provider gsonProvider,
      final Provider sharedPreferencesProvider,
      final Provider remoteConfigManagerProvider,
      final Provider featureManagerProvider) {
    return new TransferViewModelModule(component, localizationManagerProvider, punchManagerProvider, offlineAnalyticsProvider, sessionManagerProvider, gsonProvider, sharedPreferencesProvider, remoteConfigManagerProvider, featureManagerProvider);
  }

  /**
   * Builds the factory from resolved values without going through any provider.
   */
  public static SelraTorViewModelFactory provide(final SelraTorModule component,
      final LocalizationManager localizationManager,
      final PunchManager punchManager,
      final OfflineTimeTracker offlineAnalytics,
      final SessionManager sessionManager,
      final Gson gson,
      final SharedPreferences sharedPreferences,
      final RemoteConfigManager remoteConfigManager,
      final FeatureManager featureManager) {
    // Argument order mirrors createOfflineSyncViewModelFactory; a null return throws
    // NullPointerException from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(component.createOfflineSyncViewModelFactory(localizationManager, punchManager, offlineAnalytics, sessionManager, gson, sharedPreferences, remoteConfigManager, featureManager));
  }

  @Override
  public SelraTorViewModelFactory get() {
    // Re-reads all eight providers on every call, so each get() asks the module for a factory
    // anew.
    return provide(component,
        (LocalizationManager) localizationManagerProvider.get(),
        (PunchManager) punchManagerProvider.get(),
        (OfflineTimeTracker) offlineAnalyticsProvider.get(),
        (SessionManager) sessionManagerProvider.get(),
        (Gson) gsonProvider.get(),
        (SharedPreferences) sharedPreferencesProvider.get(),
        (RemoteConfigManager) remoteConfigManagerProvider.get(),
        (FeatureManager) featureManagerProvider.get());
  }
}
