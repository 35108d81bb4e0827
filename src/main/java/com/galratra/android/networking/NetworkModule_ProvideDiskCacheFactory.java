/*
 * Factory that supplies the disk cache. get() takes the application from its Provider and has the
 * module build the cache in the app's cache directory. Preconditions.checkNotNull rejects a null
 * result.
 */
package com.galratra.android.networking;

import android.app.Application;

import javax.inject.Provider;

import com.android.volley.toolbox.DiskBasedCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() builds a new DiskBasedCache over the same "redboxweb" folder with the 104,857,600-byte
 * limit.
 */
public final class NetworkModule_ProvideDiskCacheFactory implements Factory {
    private final NetworkModule module;
    private final Provider applicationProvider;

    public NetworkModule_ProvideDiskCacheFactory(NetworkModule module,
        Provider applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public DiskBasedCache get() {
        // The provider must yield an Application; any other Context type throws ClassCastException
        // here.
        return provideDiskCache(module, (Application) applicationProvider.get());
    }

    public static NetworkModule_ProvideDiskCacheFactory create(NetworkModule module,
        Provider applicationProvider) {
        return new NetworkModule_ProvideDiskCacheFactory(module, applicationProvider);
    }

    public static DiskBasedCache provideDiskCache(NetworkModule instance, Application app) {
        return Preconditions.checkNotNull(instance.provideDiskCache(app));
    }
}
