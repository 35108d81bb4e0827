/*
 * Dagger factory for BusinessStructuresViewModelFactory. get() reads five providers and passes a
 * LocalizationManager, PunchManager, SessionManager, Gson and NetworkManager to the module's
 * createBusinessStructuresViewModelFactory. Although named for an offline transfer helper, it
 * yields the type that BusinessStructuresViewModelProviderFactory casts its provider's value to.
 * The field names do not match the types they carry, so position alone decides the mapping.
 */
package app.selrator.component;

import app.localization.LocalizationManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModelFactory;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OfflineTransferHelperFactory implements Factory<BusinessStructuresViewModelFactory> {
  private final SelraTorModule component;

  /**
   * Supplies the LocalizationManager, the first argument, not a session.
   */
  private final Provider sessionProvider;

  /**
   * Supplies the PunchManager passed as selraTorManager.
   */
  private final Provider offlineProvider;

  /**
   * Supplies the SessionManager.
   */
  private final Provider sessionManagerProvider;

  private final Provider gsonProvider;

  private final Provider networkProvider;

  public OfflineTransferHelperFactory(SelraTorModule component,
      Provider sessionProvider, Provider offlineProvider,
      Provider sessionManagerProvider, Provider gsonProvider,
      Provider networkProvider) {
    this.component = component;
    this.sessionProvider = sessionProvider;
    this.offlineProvider = offlineProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.gsonProvider = gsonProvider;
    this.networkProvider = networkProvider;
  }

  public static OfflineTransferHelperFactory create(final SelraTorModule component,
      final Provider sessionProvider, final Provider offlineProvider,
      final Provider sessionManagerProvider, final Provider gsonProvider,
      final Provider networkProvider) {
    return new OfflineTransferHelperFactory(component, sessionProvider, offlineProvider, sessionManagerProvider, gsonProvider, networkProvider);
  }

  public static BusinessStructuresViewModelFactory provideOfflineTransferHelper(
      final SelraTorModule component, final LocalizationManager localizationManager,
      final PunchManager selraTorManager, final SessionManager sessionManager,
      final Gson gson, final NetworkManager networkManager) {
    return Preconditions.checkNotNullFromProvides(component.createBusinessStructuresViewModelFactory(localizationManager, selraTorManager, sessionManager, gson, networkManager));
  }

  @Override
  public BusinessStructuresViewModelFactory get() {
    // A fresh factory is requested from the module on each call. A provider of the wrong type
    // fails at its cast with ClassCastException, and a null module result fails with
    // NullPointerException.
    return provideOfflineTransferHelper(component, (LocalizationManager) sessionProvider.get(), (PunchManager) offlineProvider.get(), (SessionManager) sessionManagerProvider.get(), (Gson) gsonProvider.get(), (NetworkManager) networkProvider.get());
  }
}
