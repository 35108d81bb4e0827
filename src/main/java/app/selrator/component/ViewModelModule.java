package app.selrator.component;

import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;
import com.galratra.android.selrator.viewmodel.SelraTorViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the transfer form's view model, which the transfer screens share: each get() reads its
 * inputs from the providers and has the module (provideOfflineSyncViewModel) build it.
 */
public final class ViewModelModule implements Factory<OfflineTransferViewModel> {
  private final SelraTorModule component;

  private final Provider factoryProvider;

  public ViewModelModule(SelraTorModule component,
      Provider factoryProvider) {
    this.component = component;
    this.factoryProvider = factoryProvider;
  }

  public static ViewModelModule create(final SelraTorModule component,
      final Provider factoryProvider) {
    return new ViewModelModule(component, factoryProvider);
  }

  public static OfflineTransferViewModel provide(final SelraTorModule component,
      final SelraTorViewModelFactory factory) {
    return Preconditions.checkNotNullFromProvides(component.provideOfflineSyncViewModel(factory));
  }

  @Override
  public OfflineTransferViewModel get() {
    return provide(component,
        (SelraTorViewModelFactory) factoryProvider.get());
  }
}
