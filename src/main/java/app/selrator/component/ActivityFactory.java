/*
 * Dagger factory that supplies an Activity by asking SelraTorModule for getFragmentActivity on
 * every get(), with no caching. The static provideActivity lets generated code reach the module
 * without a factory instance.
 */
package app.selrator.component;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
  private final SelraTorModule component;

  public ActivityFactory(SelraTorModule component) {
    this.component = component;
  }

  public static ActivityFactory create(final SelraTorModule component) {
    return new ActivityFactory(component);
  }

  public static Activity provideActivity(final SelraTorModule component) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(component.getFragmentActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(component);
  }
}
