/*
 * Factory that supplies a Volley Network. get() fetches an OkHttpStack from its Provider, casts
 * it, and has the module wrap it. Preconditions.checkNotNull guards the result.
 */
package com.galratra.android.networking;

import app.http.OkHttpStack;

import com.android.volley.Network;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() wraps the OkHttpStack in a new BasicNetwork.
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
    public Network get() {
        // A provider yielding anything other than an OkHttpStack fails this cast with
        // ClassCastException.
        return provideNetwork(module, (OkHttpStack) okHttpStackProvider.get());
    }

    public static NetworkModule_ProvideNetworkFactory create(NetworkModule module,
        Provider okHttpStackProvider) {
        return new NetworkModule_ProvideNetworkFactory(module, okHttpStackProvider);
    }

    /**
     * Static route to the same module call, for use without a factory instance.
     */
    public static Network provideNetwork(NetworkModule instance, OkHttpStack stack) {
        return Preconditions.checkNotNull(instance.provideNetwork(stack));
    }
}
