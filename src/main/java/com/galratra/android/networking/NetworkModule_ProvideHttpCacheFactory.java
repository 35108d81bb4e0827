/*
 * Factory that, despite its name, supplies an OkHttpStack. get() takes an OkHttpClient and a
 * CertificatePinning from their Providers and hands both to the module's provideHttpCache, which
 * wraps them in a new stack. Nothing is cached between calls, and a null result throws
 * NullPointerException.
 */
package com.galratra.android.networking;

import app.certificates.CertificatePinning;
import app.http.OkHttpStack;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideHttpCacheFactory implements Factory {
    private final NetworkModule module;
    private final Provider okHttpClientProvider;
    private final Provider certificatePinningProvider;

    public NetworkModule_ProvideHttpCacheFactory(NetworkModule module,
        Provider okHttpClientProvider,
        Provider certificatePinningProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.certificatePinningProvider = certificatePinningProvider;
    }

    @Override
    public OkHttpStack get() {
        // The client is fetched before the pinner, since Java evaluates arguments left to right.
        return provideHttpCache(module, (OkHttpClient) okHttpClientProvider.get(),
            (CertificatePinning) certificatePinningProvider.get());
    }

    public static NetworkModule_ProvideHttpCacheFactory create(NetworkModule module,
        Provider okHttpClientProvider,
        Provider certificatePinningProvider) {
        return new NetworkModule_ProvideHttpCacheFactory(module, okHttpClientProvider,
            certificatePinningProvider);
    }

    public static OkHttpStack provideHttpCache(NetworkModule instance, OkHttpClient client,
        CertificatePinning pinner) {
        return Preconditions.checkNotNull(instance.provideHttpCache(client, pinner));
    }
}
