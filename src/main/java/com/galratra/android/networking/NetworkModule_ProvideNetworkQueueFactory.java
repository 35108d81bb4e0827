package com.galratra.android.networking;

import http.MemoryCache;

import com.android.volley.f_2;

import network.HttpStack;

import di.AppContextProvider;

import inject.Factory;
import inject.Providers;

/**
 * Builds a memory-backed queue; unlike the disk-backed queue, j() is never called on it.
 */
public final class NetworkModule_ProvideNetworkQueueFactory implements Factory {
    private final NetworkModule module;
    private final AppContextProvider cacheProvider;
    private final AppContextProvider networkProvider;

    public NetworkModule_ProvideNetworkQueueFactory(NetworkModule module,
        AppContextProvider cacheProvider,
        AppContextProvider networkProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
    }

    @Override
    public f_2 get() {
        // cacheProvider must yield a MemoryCache and networkProvider an HttpStack; a mismatch
        // throws ClassCastException.
        return provideNetworkQueue(module, (MemoryCache) cacheProvider.get(), (HttpStack) networkProvider.get());
    }

    public static NetworkModule_ProvideNetworkQueueFactory create(NetworkModule module,
        AppContextProvider cacheProvider,
        AppContextProvider networkProvider) {
        return new NetworkModule_ProvideNetworkQueueFactory(module, cacheProvider, networkProvider);
    }

    public static f_2 provideNetworkQueue(NetworkModule instance, MemoryCache cache, HttpStack stack) {
        return (f_2) Providers.checkNotNull(instance.provideNetworkQueue(cache, stack));
    }
}
