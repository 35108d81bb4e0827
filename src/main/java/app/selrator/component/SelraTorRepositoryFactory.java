/*
 * Passes six injected services to the module's createPunchModel and returns the resulting
 * SelraTorDataSource after a not-null check. Only constructor order ties each provider to its
 * parameter. Fields such as urlProvider and deviceProvider carry types unrelated to their names,
 * so follow positions, not names. The static method lets callers supply already-resolved values.
 */
package app.selrator.component;

import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;
import com.galratra.android.networking.NetworkConnectivityManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.selrator.SelraTorDataSource;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the SelraTorDataSource through createPunchModel from six providers, all read again on
 * every get(). Nothing is cached.
 */
public final class SelraTorRepositoryFactory implements Factory<SelraTorDataSource> {
  private final SelraTorModule component;

  private final Provider networkProvider;

  /**
   * Supplies the AnalyticsManager passed as telemetry, not a URL.
   */
  private final Provider urlProvider;

  private final Provider sessionProvider;

  /**
   * Supplies the LocalizationManager, not a token.
   */
  private final Provider tokenProvider;

  /**
   * Supplies the PunchManager.
   */
  private final Provider offlineProvider;

  /**
   * Supplies the NetworkConnectivityManager.
   */
  private final Provider deviceProvider;

  public SelraTorRepositoryFactory(SelraTorModule component,
      Provider networkProvider, Provider urlProvider,
      Provider sessionProvider, Provider tokenProvider,
      Provider offlineProvider, Provider deviceProvider) {
    this.component = component;
    this.networkProvider = networkProvider;
    this.urlProvider = urlProvider;
    this.sessionProvider = sessionProvider;
    this.tokenProvider = tokenProvider;
    this.offlineProvider = offlineProvider;
    this.deviceProvider = deviceProvider;
  }

  public static SelraTorRepositoryFactory create(final SelraTorModule component,
      final Provider networkProvider, final Provider urlProvider,
      final Provider sessionProvider, final Provider tokenProvider,
      final Provider offlineProvider, final Provider deviceProvider) {
    return new SelraTorRepositoryFactory(component, networkProvider, urlProvider, sessionProvider, tokenProvider, offlineProvider, deviceProvider);
  }

  public static SelraTorDataSource provideSelraTorRepository(
      final SelraTorModule component, final NetworkManager networkManager,
      final AnalyticsManager telemetry, final SessionManager sessionManager,
      final LocalizationManager localizationManager, final PunchManager selraTorManager,
      final NetworkConnectivityManager networkConnectivityManager) {
    return Preconditions.checkNotNullFromProvides(component.createPunchModel(networkManager, telemetry, sessionManager, localizationManager, selraTorManager, networkConnectivityManager));
  }

  @Override
  public SelraTorDataSource get() {
    // Casts follow parameter order. A provider of the wrong type throws ClassCastException before
    // createPunchModel runs, and a null result throws NullPointerException.
    return provideSelraTorRepository(component, (NetworkManager) networkProvider.get(), (AnalyticsManager) urlProvider.get(), (SessionManager) sessionProvider.get(), (LocalizationManager) tokenProvider.get(), (PunchManager) offlineProvider.get(), (NetworkConnectivityManager) deviceProvider.get());
  }
}
