/*
 * Dagger factory whose get() returns the ItemTouchHelper built by the module's
 * createConverterFactory, with a new call each time. The class and method names mention a location
 * service, but the provided type is ItemTouchHelper. A null from the module throws
 * NullPointerException.
 */
package app.selrator.component;

import androidx.recyclerview.widget.ItemTouchHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationServiceFactory implements Factory<ItemTouchHelper> {
  private final SelraTorModule component;

  public LocationServiceFactory(SelraTorModule component) {
    this.component = component;
  }

  public static LocationServiceFactory create(final SelraTorModule component) {
    return new LocationServiceFactory(component);
  }

  public static ItemTouchHelper provideLocationService(final SelraTorModule component) {
    return Preconditions.checkNotNullFromProvides(component.createConverterFactory());
  }

  @Override
  public ItemTouchHelper get() {
    return provideLocationService(component);
  }
}
