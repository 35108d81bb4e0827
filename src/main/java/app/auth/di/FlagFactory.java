/*
 * Yields ActivityAuthHelper.isFromLogout from a helper held directly, querying it on every get()
 * call; unlike ActivityFlagFactory, it needs no module and no Activity provider.
 */
package app.auth.di;

import dagger.internal.Factory;

public final class FlagFactory implements Factory<Boolean> {
  private final ActivityAuthHelper activityAuthHelper;

  public FlagFactory(ActivityAuthHelper activityAuthHelper) {
    this.activityAuthHelper = activityAuthHelper;
  }

  @Override
  public Boolean get() {
    return provideFlag(activityAuthHelper);
  }

  public static FlagFactory create(ActivityAuthHelper activityAuthHelper) {
    return new FlagFactory(activityAuthHelper);
  }

  public static boolean provideFlag(ActivityAuthHelper activityAuthHelper) {
    // The primitive result is boxed, so get() never returns null.
    return activityAuthHelper.isFromLogout();
  }
}
