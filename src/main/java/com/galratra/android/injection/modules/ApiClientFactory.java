package com.galratra.android.injection.modules;

import android.app.Application;
import app.secure.SecureStorageKeys;
import H2.SplitSharedPreferences;
import mb.AppContextProvider;
import ta.Factory;
import ta.Preconditions;

/**
 * Builds SplitSharedPreferences from the Application, the U1.c_2 masterKey and SecureStorageKeys
 * via provideSharedPreferencesManager.
 */
public final class ApiClientFactory implements Factory<SplitSharedPreferences> {
    private final AppModule appModule;
    private final AppContextProvider<Application> applicationProvider;
    private final AppContextProvider<U1.c_2> masterKeyProvider;
    private final AppContextProvider<SecureStorageKeys> secureStorageKeysProvider;

    public ApiClientFactory(AppModule appModule,
            AppContextProvider<Application> applicationProvider,
            AppContextProvider<U1.c_2> masterKeyProvider,
            AppContextProvider<SecureStorageKeys> secureStorageKeysProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.masterKeyProvider = masterKeyProvider;
        this.secureStorageKeysProvider = secureStorageKeysProvider;
    }

    @Override
    public SplitSharedPreferences get() {
        // Arguments resolve left to right: application, then masterKey, then secureStorageKeys. A
        // failure in an earlier provider skips the later ones.
        return provideApiClient(appModule, applicationProvider.get(), masterKeyProvider.get(), secureStorageKeysProvider.get());
    }

    public static ApiClientFactory create(AppModule appModule,
            AppContextProvider<Application> applicationProvider,
            AppContextProvider<U1.c_2> masterKeyProvider,
            AppContextProvider<SecureStorageKeys> secureStorageKeysProvider) {
        return new ApiClientFactory(appModule, applicationProvider, masterKeyProvider, secureStorageKeysProvider);
    }

    /**
     * Parameter order must match provideSharedPreferencesManager: application, masterKey,
     * secureStorageKeys.
     */
    public static SplitSharedPreferences provideApiClient(AppModule appModule, Application application, U1.c_2 masterKey, SecureStorageKeys secureStorageKeys) {
        return Preconditions.e(appModule.provideSharedPreferencesManager(application, masterKey, secureStorageKeys));
    }
}
