/*
 * Factory that, despite its name, supplies a NetworkConnectivityManager. get() takes the
 * application from its Provider and has the module build a new manager around it, with
 * Preconditions.checkNotNull rejecting null. Each get() yields a separate manager.
 */
package com.galratra.android.networking;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideRequestHelperFactory implements Factory {
    private final NetworkModule module;
    private final Provider applicationProvider;

    public NetworkModule_ProvideRequestHelperFactory(NetworkModule module,
        Provider applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public NetworkConnectivityManager get() {
        return provideRequestHelper(module, (Application) applicationProvider.get());
    }

    public static NetworkModule_ProvideRequestHelperFactory create(NetworkModule module,
        Provider applicationProvider) {
        return new NetworkModule_ProvideRequestHelperFactory(module, applicationProvider);
    }

    /**
     * Static form of get(), for callers that already hold the application.
     */
    public static NetworkConnectivityManager provideRequestHelper(NetworkModule instance,
        Application app) {
        return Preconditions.checkNotNull(instance.provideRequestHelper(app));
    }
}
