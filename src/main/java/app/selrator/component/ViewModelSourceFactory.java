/*
 * Dagger factory that asks the module's createClockViewModelFactory for a
 * CommentsViewModelFactory, built from a LocalizationManager read on each get(). Its output type
 * is what CodeSelectionViewModelFactory casts its provider's value to.
 */
package app.selrator.component;

import app.localization.LocalizationManager;
import com.galratra.android.selrator.viewmodel.CommentsViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelSourceFactory implements Factory<CommentsViewModelFactory> {
  private final SelraTorModule component;

  /**
   * Despite its name, this must yield a LocalizationManager.
   */
  private final Provider tokenProvider;

  public ViewModelSourceFactory(SelraTorModule component, Provider tokenProvider) {
    this.component = component;
    this.tokenProvider = tokenProvider;
  }

  public static ViewModelSourceFactory create(final SelraTorModule component,
      final Provider tokenProvider) {
    return new ViewModelSourceFactory(component, tokenProvider);
  }

  public static CommentsViewModelFactory provideViewModelSource(final SelraTorModule component,
      final LocalizationManager localizationManager) {
    return Preconditions.checkNotNullFromProvides(component.createClockViewModelFactory(localizationManager));
  }

  @Override
  public CommentsViewModelFactory get() {
    return provideViewModelSource(component, (LocalizationManager) tokenProvider.get());
  }
}
