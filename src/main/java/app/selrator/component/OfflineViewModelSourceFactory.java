/*
 * Dagger factory that turns a LocalizationManager from its provider into an
 * AttestationViewModelFactory through the module's createSelraTorViewModelFactory, once per get().
 * Its output type is what OfflineViewModelFactory casts its provider's value to.
 */
package app.selrator.component;

import app.localization.LocalizationManager;
import com.galratra.android.selrator.viewmodel.AttestationViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OfflineViewModelSourceFactory implements Factory<AttestationViewModelFactory> {
  private final SelraTorModule component;

  /**
   * Must yield a LocalizationManager, which the cast in get() enforces.
   */
  private final Provider sourceProvider;

  public OfflineViewModelSourceFactory(SelraTorModule component,
      Provider sourceProvider) {
    this.component = component;
    this.sourceProvider = sourceProvider;
  }

  public static OfflineViewModelSourceFactory create(final SelraTorModule component,
      final Provider sourceProvider) {
    return new OfflineViewModelSourceFactory(component, sourceProvider);
  }

  public static AttestationViewModelFactory provideOfflineViewModelSource(
      final SelraTorModule component, final LocalizationManager localizationManager) {
    // Rejects a null module result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(component.createSelraTorViewModelFactory(localizationManager));
  }

  @Override
  public AttestationViewModelFactory get() {
    return provideOfflineViewModelSource(component, (LocalizationManager) sourceProvider.get());
  }
}
