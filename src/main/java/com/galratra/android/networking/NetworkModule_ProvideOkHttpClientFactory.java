/*
 * Factory that supplies the OkHttpClient. get() reads the application, SplitSharedPreferences and
 * CertificatePinning from their Providers and hands them to the module's provideOkHttpClient. That
 * method builds a new client with timeouts, interceptors, proxy settings and pinning. Nothing is
 * cached, so each get() gives a distinct client that reads the proxy preferences afresh. A null
 * result throws NullPointerException.
 */
package com.galratra.android.networking;

import android.app.Application;

import app.certificates.CertificatePinning;
import app.prefs.SplitSharedPreferences;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory {
    private final NetworkModule module;
    private final Provider applicationProvider;
    /**
     * Read on each get(), so proxy changes stored in these preferences reach only clients built
     * after the change.
     */
    private final Provider preferencesProvider;
    private final Provider certificatePinningProvider;

    public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
        Provider applicationProvider,
        Provider preferencesProvider,
        Provider certificatePinningProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.certificatePinningProvider = certificatePinningProvider;
    }

    @Override
    public OkHttpClient get() {
        // Providers are called in argument order: application, then preferences, then pinner. A
        // wrong type from any of them throws ClassCastException.
        return provideOkHttpClient(module, (Application) applicationProvider.get(),
            (SplitSharedPreferences) preferencesProvider.get(),
            (CertificatePinning) certificatePinningProvider.get());
    }

    public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
        Provider applicationProvider,
        Provider preferencesProvider,
        Provider certificatePinningProvider) {
        return new NetworkModule_ProvideOkHttpClientFactory(module, applicationProvider,
            preferencesProvider, certificatePinningProvider);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule instance, Application application,
        SplitSharedPreferences preferences, CertificatePinning pinner) {
        return Preconditions.checkNotNull(instance.provideOkHttpClient(application, preferences, pinner));
    }
}
