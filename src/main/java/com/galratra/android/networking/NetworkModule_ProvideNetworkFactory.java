package com.galratra.android.networking;

import app.http.OkHttpStack;

import network.HttpStack;

import javax.inject.Provider;

import dagger.internal.Factory;
import inject.Providers;

/**
 * Each get() wraps the OkHttpStack in a new OkHttpNetwork.
 */
public final class NetworkModule_ProvideNetworkFactory implements Factory {
    private final NetworkModule module;
    private final Provider okHttpStackProvider;

    public NetworkModule_ProvideNetworkFactory(NetworkModule module,
        Provider okHttpStackProvider) {
        this.module = module;
        this.okHttpStackProvider = okHttpStackProvider;
    }

    @Override
    public HttpStack get() {
        // The provider must yield an OkHttpStack; any other type throws ClassCastException.
        return provideNetwork(module, (OkHttpStack) okHttpStackProvider.get());
    }

    public static NetworkModule_ProvideNetworkFactory create(NetworkModule module,
        Provider okHttpStackProvider) {
        return new NetworkModule_ProvideNetworkFactory(module, okHttpStackProvider);
    }

    public static HttpStack provideNetwork(NetworkModule instance, OkHttpStack stack) {
        return (HttpStack) Providers.checkNotNull(instance.provideNetwork(stack));
    }
}
