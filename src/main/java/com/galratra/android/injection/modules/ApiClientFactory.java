/*
 * Supplies SplitSharedPreferences to the dependency graph. get() resolves the Application,
 * MasterKey and SecureStorageKeys providers in that order, then passes the three values through
 * the static provideApiClient to AppModule.provideSharedPreferencesManager. Nothing is cached, so
 * every get() resolves all three providers again. In this set ApplicationServiceFactory yields the
 * MasterKey type and ServiceFactory the SecureStorageKeys type.
 */
package com.galratra.android.injection.modules;

import androidx.security.crypto.MasterKey;
import android.app.Application;
import app.secure.SecureStorageKeys;
import app.prefs.SplitSharedPreferences;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds SplitSharedPreferences from the Application, the MasterKey masterKey and SecureStorageKeys
 * via provideSharedPreferencesManager.
 */
public final class ApiClientFactory implements Factory<SplitSharedPreferences> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;
    private final Provider<MasterKey> masterKeyProvider;
    private final Provider<SecureStorageKeys> secureStorageKeysProvider;

    public ApiClientFactory(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<MasterKey> masterKeyProvider,
            Provider<SecureStorageKeys> secureStorageKeysProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.masterKeyProvider = masterKeyProvider;
        this.secureStorageKeysProvider = secureStorageKeysProvider;
    }

    @Override
    public SplitSharedPreferences get() {
        // If any provider throws, the providers to its right are never called, because Java
        // evaluates the arguments left to right.
        return provideApiClient(appModule, applicationProvider.get(), masterKeyProvider.get(), secureStorageKeysProvider.get());
    }

    public static ApiClientFactory create(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<MasterKey> masterKeyProvider,
            Provider<SecureStorageKeys> secureStorageKeysProvider) {
        return new ApiClientFactory(appModule, applicationProvider, masterKeyProvider, secureStorageKeysProvider);
    }

    public static SplitSharedPreferences provideApiClient(AppModule appModule, Application application, MasterKey masterKey, SecureStorageKeys secureStorageKeys) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // this method never hands a null to NamedPreferencesFactory or FlutterEngineFactory.
        return Preconditions.checkNotNullFromProvides(appModule.provideSharedPreferencesManager(application, masterKey, secureStorageKeys));
    }
}
