/*
 * Supplies a Context to the dependency graph. get() resolves the Activity on every call and hands
 * it to AuthModule.asContext. The static provideContext holds the same logic, so it can run
 * without a factory instance.
 */
package app.auth.di;

import android.app.Activity;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityContextFactory implements Factory<Context> {
  private final AuthModule module;

  private final Provider<Activity> authAppActivityProvider;

  public ActivityContextFactory(AuthModule module, Provider<Activity> authAppActivityProvider) {
    this.module = module;
    this.authAppActivityProvider = authAppActivityProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, authAppActivityProvider.get());
  }

  public static ActivityContextFactory create(AuthModule module,
      Provider<Activity> authAppActivityProvider) {
    return new ActivityContextFactory(module, authAppActivityProvider);
  }

  public static Context provideContext(AuthModule instance, Activity authAppActivity) {
    // asContext must not return null: checkNotNullFromProvides throws a NullPointerException
    // rather than pass null on to the code that injects it.
    return Preconditions.checkNotNullFromProvides(instance.asContext(authAppActivity));
  }
}
