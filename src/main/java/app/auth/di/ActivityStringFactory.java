/*
 * Provides a String from AuthModule.getLaunchSlide for the current Activity, which get() resolves
 * through its provider on each call.
 */
package app.auth.di;

import android.app.Activity;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityStringFactory implements Factory<String> {
  private final AuthModule module;

  private final Provider<Activity> authAppActivityProvider;

  public ActivityStringFactory(AuthModule module, Provider<Activity> authAppActivityProvider) {
    this.module = module;
    this.authAppActivityProvider = authAppActivityProvider;
  }

  @Override
  public String get() {
    return provideActivityString(module, authAppActivityProvider.get());
  }

  public static ActivityStringFactory create(AuthModule module,
      Provider<Activity> authAppActivityProvider) {
    return new ActivityStringFactory(module, authAppActivityProvider);
  }

  public static String provideActivityString(AuthModule instance, Activity authAppActivity) {
    // getLaunchSlide must return a non-null String; a null result makes checkNotNullFromProvides
    // throw a NullPointerException, so the failure shows here instead of in the class that injects
    // the String.
    return Preconditions.checkNotNullFromProvides(instance.getLaunchSlide(authAppActivity));
  }
}
