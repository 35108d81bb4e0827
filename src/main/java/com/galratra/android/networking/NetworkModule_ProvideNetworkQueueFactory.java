package com.galratra.android.networking;

import http.MemoryCache;

import com.android.volley.f_2;

import network.HttpStack;

import javax.inject.Provider;

import dagger.internal.Factory;
import inject.Providers;

/**
 * Builds a memory-backed queue; unlike the disk-backed queue, j() is never called on it.
 */
public final class NetworkModule_ProvideNetworkQueueFactory implements Factory {
    private final NetworkModule module;
    private final Provider cacheProvider;
    private final Provider networkProvider;

    public NetworkModule_ProvideNetworkQueueFactory(NetworkModule module,
        Provider cacheProvider,
        Provider networkProvider) {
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
        Provider cacheProvider,
        Provider networkProvider) {
        return new NetworkModule_ProvideNetworkQueueFactory(module, cacheProvider, networkProvider);
    }

    public static f_2 provideNetworkQueue(NetworkModule instance, MemoryCache cache, HttpStack stack) {
        return (f_2) Providers.checkNotNull(instance.provideNetworkQueue(cache, stack));
    }
}
