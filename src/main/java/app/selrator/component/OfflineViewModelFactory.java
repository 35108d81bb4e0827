/*
 * Dagger factory for AttestationViewModel. get() takes an AttestationViewModelFactory from its
 * provider and passes it to the module's provideSelraTorViewModel, with no caching between calls.
 * The input type is the one OfflineViewModelSourceFactory produces.
 */
package app.selrator.component;

import com.galratra.android.selrator.viewmodel.AttestationViewModel;
import com.galratra.android.selrator.viewmodel.AttestationViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OfflineViewModelFactory implements Factory<AttestationViewModel> {
  private final SelraTorModule component;

  private final Provider viewModelProvider;

  public OfflineViewModelFactory(SelraTorModule component,
      Provider viewModelProvider) {
    this.component = component;
    this.viewModelProvider = viewModelProvider;
  }

  public static OfflineViewModelFactory create(final SelraTorModule component,
      final Provider viewModelProvider) {
    return new OfflineViewModelFactory(component, viewModelProvider);
  }

  public static AttestationViewModel provideOfflineViewModel(final SelraTorModule component,
      final AttestationViewModelFactory viewModelSource) {
    return Preconditions.checkNotNullFromProvides(component.provideSelraTorViewModel(viewModelSource));
  }

  @Override
  public AttestationViewModel get() {
    // A provider yielding another type throws ClassCastException, and a null from the module
    // throws NullPointerException.
    return provideOfflineViewModel(component, (AttestationViewModelFactory) viewModelProvider.get());
  }
}
