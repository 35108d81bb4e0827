package com.galratra.android.networking;

import android.app.Application;

import app.certificates.CertificatePinning;
import app.prefs.SplitSharedPreferences;

import di.AppContextProvider;

import okhttp3.OkHttpClient;

import inject.Factory;
import inject.Providers;

/**
 * Each get() builds a new client, rereading the proxy preferences and rebuilding the pinner.
 * Preference changes affect only clients built afterwards.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory {
    private final NetworkModule module;
    private final AppContextProvider applicationProvider;
    private final AppContextProvider preferencesProvider;
    private final AppContextProvider certificatePinningProvider;

    public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
        AppContextProvider applicationProvider,
        AppContextProvider preferencesProvider,
        AppContextProvider certificatePinningProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.certificatePinningProvider = certificatePinningProvider;
    }

    @Override
    public OkHttpClient get() {
        // The preferences must be SplitSharedPreferences, which configureProxy also reads as
        // SharedPreferences; a wrong type throws ClassCastException.
        return provideOkHttpClient(module, (Application) applicationProvider.get(),
            (SplitSharedPreferences) preferencesProvider.get(),
            (CertificatePinning) certificatePinningProvider.get());
    }

    public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
        AppContextProvider applicationProvider,
        AppContextProvider preferencesProvider,
        AppContextProvider certificatePinningProvider) {
        return new NetworkModule_ProvideOkHttpClientFactory(module, applicationProvider,
            preferencesProvider, certificatePinningProvider);
    }

    /**
     * Static path for callers that already hold the application, preferences and pinner.
     */
    public static OkHttpClient provideOkHttpClient(NetworkModule instance, Application application,
        SplitSharedPreferences preferences, CertificatePinning pinner) {
        return (OkHttpClient) Providers.checkNotNull(instance.provideOkHttpClient(application, preferences, pinner));
    }
}
