/*
 * Factory that supplies the disk-backed request queue. get() pulls a DiskBasedCache and a Network
 * from its Providers and passes them to the module's provideVolleyQueue.
 * Preconditions.checkNotNull rejects a null result.
 */
package com.galratra.android.networking;

import com.android.volley.RequestQueue;

import com.android.volley.Network;

import com.android.volley.toolbox.DiskBasedCache;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() builds a new disk-backed RequestQueue and calls start() on it, so repeated calls give separate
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
    public RequestQueue get() {
        // A started queue runs its own dispatcher threads, so each extra get() adds another set of
        // threads until that queue is stopped.
        return provideVolleyQueue(module, (DiskBasedCache) diskCacheProvider.get(), (Network) networkProvider.get());
    }

    public static NetworkModule_ProvideVolleyQueueFactory create(NetworkModule module,
        Provider diskCacheProvider,
        Provider networkProvider) {
        return new NetworkModule_ProvideVolleyQueueFactory(module, diskCacheProvider, networkProvider);
    }

    /**
     * Static path that starts the queue just as get() does.
     */
    public static RequestQueue provideVolleyQueue(NetworkModule instance, DiskBasedCache cache, Network stack) {
        return Preconditions.checkNotNull(instance.provideVolleyQueue(cache, stack));
    }
}
