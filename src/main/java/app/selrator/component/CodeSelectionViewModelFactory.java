/*
 * Dagger factory producing a CommentsViewModel. get() takes a CommentsViewModelFactory from its
 * provider and passes it to the module's provideClockViewModel, although the class and method
 * names mention code selection. Nothing is cached between calls.
 */
package app.selrator.component;

import com.galratra.android.selrator.viewmodel.CommentsViewModel;
import com.galratra.android.selrator.viewmodel.CommentsViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CodeSelectionViewModelFactory implements Factory<CommentsViewModel> {
  private final SelraTorModule component;

  private final Provider viewModelProvider;

  public CodeSelectionViewModelFactory(SelraTorModule component,
      Provider viewModelProvider) {
    this.component = component;
    this.viewModelProvider = viewModelProvider;
  }

  public static CodeSelectionViewModelFactory create(final SelraTorModule component,
      final Provider viewModelProvider) {
    return new CodeSelectionViewModelFactory(component, viewModelProvider);
  }

  public static CommentsViewModel provideCodeSelectionViewModel(
      final SelraTorModule component, final CommentsViewModelFactory viewModelSource) {
    // A null from provideClockViewModel throws NullPointerException here instead of reaching the
    // injected field.
    return Preconditions.checkNotNullFromProvides(component.provideClockViewModel(viewModelSource));
  }

  @Override
  public CommentsViewModel get() {
    return provideCodeSelectionViewModel(component, (CommentsViewModelFactory) viewModelProvider.get());
  }
}
