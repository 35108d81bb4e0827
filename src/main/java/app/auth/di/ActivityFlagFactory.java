/*
 * Yields a Boolean from AuthModule.isFromLogout for the Activity the provider returns, asking
 * again on every get() call since nothing is cached.
 */
package app.auth.di;

import android.app.Activity;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ActivityFlagFactory implements Factory<Boolean> {
  private final AuthModule module;

  private final Provider<Activity> authAppActivityProvider;

  public ActivityFlagFactory(AuthModule module, Provider<Activity> authAppActivityProvider) {
    this.module = module;
    this.authAppActivityProvider = authAppActivityProvider;
  }

  @Override
  public Boolean get() {
    return provideActivityFlag(module, authAppActivityProvider.get());
  }

  public static ActivityFlagFactory create(AuthModule module,
      Provider<Activity> authAppActivityProvider) {
    return new ActivityFlagFactory(module, authAppActivityProvider);
  }

  public static boolean provideActivityFlag(AuthModule instance, Activity authAppActivity) {
    // No null check is needed here: get() boxes the primitive result, so the Boolean is never
    // null.
    return instance.isFromLogout(authAppActivity);
  }
}
