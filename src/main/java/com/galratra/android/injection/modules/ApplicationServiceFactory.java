/*
 * Resolves the Application and asks AppModule.provideMasterKey for a MasterKey on every get(),
 * with no caching between calls.
 */
package com.galratra.android.injection.modules;

import androidx.security.crypto.MasterKey;
import android.app.Application;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the MasterKey value from provideMasterKey. ApiClientFactory takes the same type as its
 * masterKey argument.
 */
public final class ApplicationServiceFactory implements Factory<MasterKey> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;

    public ApplicationServiceFactory(AppModule appModule,
            Provider<Application> applicationProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public MasterKey get() {
        return provideService(appModule, applicationProvider.get());
    }

    public static ApplicationServiceFactory create(AppModule appModule,
            Provider<Application> applicationProvider) {
        return new ApplicationServiceFactory(appModule, applicationProvider);
    }

    /**
     * Shares its name with ServiceFactory.provideService, which returns SecureStorageKeys instead,
     * so static calls must be qualified by the class.
     */
    public static MasterKey provideService(AppModule appModule, Application application) {
        // A null from provideMasterKey becomes a NullPointerException here rather than reaching
        // ApiClientFactory as a null masterKey.
        return Preconditions.checkNotNullFromProvides(appModule.provideMasterKey(application));
    }
}
