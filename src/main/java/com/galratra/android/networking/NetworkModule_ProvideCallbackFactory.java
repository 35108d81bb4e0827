/*
 * Factory whose get() asks the module for an APIGuard callback. The module builds a new
 * ApiGuardCallbackImpl each time, and a null result throws NullPointerException.
 */
package com.galratra.android.networking;

import com.talradex.APIGuard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideCallbackFactory implements Factory {
    private final NetworkModule module;

    public NetworkModule_ProvideCallbackFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public APIGuard.Callback get() {
        return provideCallback(module);
    }

    public static NetworkModule_ProvideCallbackFactory create(NetworkModule module) {
        return new NetworkModule_ProvideCallbackFactory(module);
    }

    /**
     * Static path usable without a factory instance; it needs no providers because provideCallback
     * takes no arguments.
     */
    public static APIGuard.Callback provideCallback(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideCallback());
    }
}
