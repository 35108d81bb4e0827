/*
 * Factory that supplies the memory-backed request queue. get() pulls a MemoryCache and a Network
 * from its Providers and passes them to the module's provideNetworkQueue, which returns a new
 * queue that has not been started. Each get() yields a separate queue, and a null result throws
 * NullPointerException.
 */
package com.galratra.android.networking;

import http.MemoryCache;

import com.android.volley.RequestQueue;

import com.android.volley.Network;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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
    public RequestQueue get() {
        // cacheProvider must yield a MemoryCache and networkProvider an Network; a mismatch
        // throws ClassCastException.
        return provideNetworkQueue(module, (MemoryCache) cacheProvider.get(), (Network) networkProvider.get());
    }

    public static NetworkModule_ProvideNetworkQueueFactory create(NetworkModule module,
        Provider cacheProvider,
        Provider networkProvider) {
        return new NetworkModule_ProvideNetworkQueueFactory(module, cacheProvider, networkProvider);
    }

    /**
     * Callers on this static path get the same unstarted queue and must call start() before Volley
     * dispatches any request.
     */
    public static RequestQueue provideNetworkQueue(NetworkModule instance, MemoryCache cache, Network stack) {
        return Preconditions.checkNotNull(instance.provideNetworkQueue(cache, stack));
    }
}
