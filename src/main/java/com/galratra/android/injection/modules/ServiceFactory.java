/*
 * Supplies SecureStorageKeys from AppModule.provideSpKeys with no inputs, asking the module again
 * on every get(). ApiClientFactory takes this type.
 */
package com.galratra.android.injection.modules;

import app.secure.SecureStorageKeys;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<SecureStorageKeys> {
    private final AppModule appModule;

    public ServiceFactory(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public SecureStorageKeys get() {
        return provideService(appModule);
    }

    public static ServiceFactory create(AppModule appModule) {
        return new ServiceFactory(appModule);
    }

    /**
     * Shares its name with ApplicationServiceFactory.provideService, which returns a MasterKey, so
     * static calls must name the class.
     */
    public static SecureStorageKeys provideService(AppModule appModule) {
        return Preconditions.checkNotNullFromProvides(appModule.provideSpKeys());
    }
}
