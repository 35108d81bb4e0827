package com.galratra.android.networking;

import com.android.volley.f_2;

import network.HttpStack;

import toolkit.DiskCache;

import javax.inject.Provider;

import dagger.internal.Factory;
import inject.Providers;

/**
 * Each get() builds a new disk-backed f_2 and calls j() on it, so repeated calls give separate
 * queues.
 */
public final class NetworkModule_ProvideVolleyQueueFactory implements Factory {
    private final NetworkModule module;
    private final Provider diskCacheProvider;
    private final Provider networkProvider;

    public NetworkModule_ProvideVolleyQueueFactory(NetworkModule module,
        Provider diskCacheProvider,
        Provider networkProvider) {
        this.module = module;
        this.diskCacheProvider = diskCacheProvider;
        this.networkProvider = networkProvider;
    }

    @Override
    public f_2 get() {
        return provideVolleyQueue(module, (DiskCache) diskCacheProvider.get(), (HttpStack) networkProvider.get());
    }

    public static NetworkModule_ProvideVolleyQueueFactory create(NetworkModule module,
        Provider diskCacheProvider,
        Provider networkProvider) {
        return new NetworkModule_ProvideVolleyQueueFactory(module, diskCacheProvider, networkProvider);
    }

    /**
     * Static path for callers that already hold the cache and stack.
     */
    public static f_2 provideVolleyQueue(NetworkModule instance, DiskCache cache, HttpStack stack) {
        return (f_2) Providers.checkNotNull(instance.provideVolleyQueue(cache, stack));
    }
}
