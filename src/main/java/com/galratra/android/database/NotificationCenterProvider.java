/*
 * Dagger factory that turns an AdpDatabase from the injected provider into a CategoryNameChecker
 * by calling DatabaseModule.provideNotificationRepository.
 */
package com.galratra.android.database;

import com.galratra.android.notificationcenter.CategoryNameChecker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationCenterProvider implements Factory {
  private final DatabaseModule module;

  private final Provider databaseProvider;

  public NotificationCenterProvider(DatabaseModule module, Provider databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static NotificationCenterProvider create(DatabaseModule module,
      Provider databaseProvider) {
    return new NotificationCenterProvider(module, databaseProvider);
  }

  /**
   * Returns whatever provideNotificationRepository gives for the database, typed as
   * CategoryNameChecker; a null result throws NullPointerException.
   */
  public static CategoryNameChecker provideNotificationCenter(DatabaseModule instance,
      AdpDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationRepository(database));
  }

  @Override
  public CategoryNameChecker get() {
    // Resolves the database provider on every call and casts its value to AdpDatabase, so a
    // binding of the wrong type fails here with ClassCastException.
    return provideNotificationCenter(module, (AdpDatabase) databaseProvider.get());
  }
}
