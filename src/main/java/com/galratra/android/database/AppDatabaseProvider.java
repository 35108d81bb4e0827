/*
 * Dagger factory that produces the AdpDatabase by passing the Application from the injected
 * provider to DatabaseModule.provideDatabase.
 */
package com.galratra.android.database;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDatabaseProvider implements Factory {
  private final DatabaseModule module;

  private final Provider applicationProvider;

  public AppDatabaseProvider(DatabaseModule module, Provider applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AppDatabaseProvider create(DatabaseModule module,
      Provider applicationProvider) {
    return new AppDatabaseProvider(module, applicationProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null, because Dagger treats this binding
   * as non-nullable.
   */
  public static AdpDatabase provideAppDatabase(DatabaseModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(application));
  }

  @Override
  public AdpDatabase get() {
    // Each call resolves the Application again and calls the module again; this class caches no
    // instance.
    return provideAppDatabase(module, (Application) applicationProvider.get());
  }
}
