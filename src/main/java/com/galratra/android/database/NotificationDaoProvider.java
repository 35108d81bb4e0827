/*
 * Dagger factory that gets the NotificationDao from DatabaseModule.provideNotificationDao, given
 * the AdpDatabase from the injected provider.
 */
package com.galratra.android.database;

import com.galratra.android.notificationcenter.dataentities.NotificationDao;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDaoProvider implements Factory {
  private final DatabaseModule module;

  private final Provider databaseProvider;

  public NotificationDaoProvider(DatabaseModule module, Provider databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static NotificationDaoProvider create(DatabaseModule module,
      Provider databaseProvider) {
    return new NotificationDaoProvider(module, databaseProvider);
  }

  public static NotificationDao provideNotificationDao(DatabaseModule instance,
      AdpDatabase database) {
    // Delegates to the module and throws NullPointerException if the module yields null, so
    // callers of get() never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationDao(database));
  }

  @Override
  public NotificationDao get() {
    // Each call resolves the database again; whether the database or DAO is reused depends on the
    // bound provider and the module.
    return provideNotificationDao(module, (AdpDatabase) databaseProvider.get());
  }
}
