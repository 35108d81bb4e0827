/*
 * Dagger factory for the punch log adapter: get() pulls a presenter and a localization manager
 * from its two providers, casts them, and hands them with the module to provide, which calls
 * createSelraTorView and refuses a null result. The static provide builds an adapter from already
 * resolved values without a factory instance.
 */
package app.selrator.component;

import app.localization.LocalizationManager;
import app.selrator.view.PunchLogAdapter;
import com.galratra.android.selrator.SelraTorView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the punch log's adapter, which sends its rows' actions to the presenter: each get()
 * reads its inputs from the providers and has the module (createSelraTorView) build it.
 */
public final class PunchPresenterModule implements Factory<PunchLogAdapter> {
  private final SelraTorModule component;

  /**
   * The providers are raw, so a wrong binding shows up only as a ClassCastException inside get().
   */
  private final Provider presenterProvider;

  private final Provider localizationManagerProvider;

  public PunchPresenterModule(SelraTorModule component,
      Provider presenterProvider,
      Provider localizationManagerProvider) {
    this.component = component;
    this.presenterProvider = presenterProvider;
    this.localizationManagerProvider = localizationManagerProvider;
  }

  public static PunchPresenterModule create(final SelraTorModule component,
      final Provider presenterProvider,
      final Provider localizationManagerProvider) {
    return new PunchPresenterModule(component, presenterProvider, localizationManagerProvider);
  }

  public static PunchLogAdapter provide(final SelraTorModule component,
      final SelraTorView presenter,
      final LocalizationManager localizationManager) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(component.createSelraTorView(presenter, localizationManager));
  }

  @Override
  public PunchLogAdapter get() {
    return provide(component,
        (SelraTorView) presenterProvider.get(),
        (LocalizationManager) localizationManagerProvider.get());
  }
}
