/*
 * Dagger factory for BusinessStructuresViewModel. Each get() first pulls a
 * BusinessStructuresViewModelFactory from the injected provider, then hands it to the module's
 * provideBusinessStructuresViewModel. The provider is read again on every call, so whether the
 * input is shared depends on that provider.
 */
package app.selrator.component;

import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BusinessStructuresViewModelProviderFactory implements Factory<BusinessStructuresViewModel> {
  private final SelraTorModule component;

  private final Provider viewModelProvider;

  public BusinessStructuresViewModelProviderFactory(SelraTorModule component,
      Provider viewModelProvider) {
    this.component = component;
    this.viewModelProvider = viewModelProvider;
  }

  public static BusinessStructuresViewModelProviderFactory create(final SelraTorModule component,
      final Provider viewModelProvider) {
    return new BusinessStructuresViewModelProviderFactory(component, viewModelProvider);
  }

  public static BusinessStructuresViewModel provideBusinessStructuresViewModel(
      final SelraTorModule component, final BusinessStructuresViewModelFactory viewModelSource) {
    return Preconditions.checkNotNullFromProvides(component.provideBusinessStructuresViewModel(viewModelSource));
  }

  @Override
  public BusinessStructuresViewModel get() {
    // The raw Provider is cast here, so a provider yielding any other type fails with
    // ClassCastException, and a null from the module fails the not-null check with
    // NullPointerException.
    return provideBusinessStructuresViewModel(component, (BusinessStructuresViewModelFactory) viewModelProvider.get());
  }
}
