package app.selrator.component;

import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.selrator.SelraTorDataSource;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;
import inject.Factory;
import inject.Providers;
import provider.AppContextProvider;

/**
 * Builds the SelraTorDataSource through createPunchModel from six providers, all read again on
 * every get(). Nothing is cached.
 */
public final class SelraTorRepositoryFactory implements Factory<SelraTorDataSource> {
  private final SelraTorModule component;

  private final AppContextProvider networkProvider;

  private final AppContextProvider urlProvider;

  private final AppContextProvider sessionProvider;

  private final AppContextProvider tokenProvider;

  private final AppContextProvider offlineProvider;

  private final AppContextProvider deviceProvider;

  /**
   * Each provider's slot sets its type. urlProvider must supply an AnalyticsManager, tokenProvider
   * a LocalizationManager and deviceProvider a NetworkConnectivityManager.
   */
  public SelraTorRepositoryFactory(SelraTorModule component,
      AppContextProvider networkProvider, AppContextProvider urlProvider,
      AppContextProvider sessionProvider, AppContextProvider tokenProvider,
      AppContextProvider offlineProvider, AppContextProvider deviceProvider) {
    this.component = component;
    this.networkProvider = networkProvider;
    this.urlProvider = urlProvider;
    this.sessionProvider = sessionProvider;
    this.tokenProvider = tokenProvider;
    this.offlineProvider = offlineProvider;
    this.deviceProvider = deviceProvider;
  }

  public static SelraTorRepositoryFactory create(final SelraTorModule component,
      final AppContextProvider networkProvider, final AppContextProvider urlProvider,
      final AppContextProvider sessionProvider, final AppContextProvider tokenProvider,
      final AppContextProvider offlineProvider, final AppContextProvider deviceProvider) {
    return new SelraTorRepositoryFactory(component, networkProvider, urlProvider, sessionProvider, tokenProvider, offlineProvider, deviceProvider);
  }

  public static SelraTorDataSource provideSelraTorRepository(
      final SelraTorModule component, final NetworkManager networkManager,
      final AnalyticsManager telemetry, final SessionManager sessionManager,
      final LocalizationManager localizationManager, final PunchManager selraTorManager,
      final NetworkConnectivityManager networkConnectivityManager) {
    return Providers.checkNotNullFromProvides(component.createPunchModel(networkManager, telemetry, sessionManager, localizationManager, selraTorManager, networkConnectivityManager));
  }

  @Override
  public SelraTorDataSource get() {
    // A value of the wrong type fails its cast. The AnalyticsManager goes to createPunchModel as
    // the telemetry argument.
    return provideSelraTorRepository(component, (NetworkManager) networkProvider.get(), (AnalyticsManager) urlProvider.get(), (SessionManager) sessionProvider.get(), (LocalizationManager) tokenProvider.get(), (PunchManager) offlineProvider.get(), (NetworkConnectivityManager) deviceProvider.get());
  }
}
