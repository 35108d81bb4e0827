package app.selrator.component;

import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModelFactory;
import inject.Factory;
import inject.Providers;
import provider.AppContextProvider;

/**
 * Each get() reads a BusinessStructuresViewModelFactory from viewModelProvider and passes it to
 * the module. The result goes through checkNotNullFromProvides, and nothing is cached.
 */
public final class BusinessStructuresViewModelProviderFactory implements Factory<BusinessStructuresViewModel> {
  private final SelraTorModule component;

  private final AppContextProvider viewModelProvider;

  public BusinessStructuresViewModelProviderFactory(SelraTorModule component,
      AppContextProvider viewModelProvider) {
    this.component = component;
    this.viewModelProvider = viewModelProvider;
  }

  public static BusinessStructuresViewModelProviderFactory create(final SelraTorModule component,
      final AppContextProvider viewModelProvider) {
    return new BusinessStructuresViewModelProviderFactory(component, viewModelProvider);
  }

  public static BusinessStructuresViewModel provideBusinessStructuresViewModel(
      final SelraTorModule component, final BusinessStructuresViewModelFactory viewModelSource) {
    return Providers.checkNotNullFromProvides(component.provideBusinessStructuresViewModel(viewModelSource));
  }

  @Override
  public BusinessStructuresViewModel get() {
    // A provider value of another type fails the cast.
    return provideBusinessStructuresViewModel(component, (BusinessStructuresViewModelFactory) viewModelProvider.get());
  }
}
