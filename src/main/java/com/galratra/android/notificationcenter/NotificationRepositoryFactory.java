/*
 * Holds three providers and, on get(), asks each one for a value to build the repository; create()
 * is a static shortcut to the constructor.
 */
package com.galratra.android.notificationcenter;

import app.localization.LocalizationManager;
import com.galratra.android.notificationcenter.dataentities.NotificationDao;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new NotificationRepository on every get(), over the shared DAO, texts and Gson.
 */
public final class NotificationRepositoryFactory implements Factory<NotificationRepository> {
    /**
     * These providers are asked anew on every get(); this class caches none of their values.
     */
    private final Provider<NotificationDao> notificationDaoProvider;
    private final Provider<LocalizationManager> localizationManagerProvider;
    private final Provider<Gson> gsonProvider;

    public NotificationRepositoryFactory(Provider<NotificationDao> notificationDaoProvider,
            Provider<LocalizationManager> localizationManagerProvider, Provider<Gson> gsonProvider) {
        this.notificationDaoProvider = notificationDaoProvider;
        this.localizationManagerProvider = localizationManagerProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public NotificationRepository get() {
        // The argument order must match NotificationRepository's constructor: DAO, then
        // localization manager, then Gson.
        return new NotificationRepository(notificationDaoProvider.get(), localizationManagerProvider.get(), gsonProvider.get());
    }

    /**
     * Takes the providers in the same order as the constructor and only forwards them to it.
     */
    public static NotificationRepositoryFactory create(Provider<NotificationDao> notificationDaoProvider,
            Provider<LocalizationManager> localizationManagerProvider, Provider<Gson> gsonProvider) {
        return new NotificationRepositoryFactory(notificationDaoProvider, localizationManagerProvider, gsonProvider);
    }
}
