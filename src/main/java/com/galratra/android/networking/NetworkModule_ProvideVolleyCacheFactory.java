/*
 * Factory whose get() has the module build a new MemoryCache, sized 5,242,880, on every call.
 * Preconditions.checkNotNull throws NullPointerException if the module returns null.
 */
package com.galratra.android.networking;

import http.MemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideVolleyCacheFactory implements Factory {
    private final NetworkModule module;

    public NetworkModule_ProvideVolleyCacheFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public MemoryCache get() {
        return provideVolleyCache(module);
    }

    public static NetworkModule_ProvideVolleyCacheFactory create(NetworkModule module) {
        return new NetworkModule_ProvideVolleyCacheFactory(module);
    }

    /**
     * Needs no providers, since the size is fixed inside the module.
     */
    public static MemoryCache provideVolleyCache(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideVolleyCache());
    }
}
