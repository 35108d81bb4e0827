/*
 * Factory that supplies APIGuard. get() reads the application, callback and shared preferences
 * from their Providers and passes them through the static helper to the module's provideApiGuard.
 * The helper rejects a null result. Because the module caches its APIGuard, repeated get() calls
 * on one module return the same instance.
 */
package com.galratra.android.networking;

import android.app.Application;
import android.content.SharedPreferences;

import com.talradex.APIGuard;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiGuardFactory implements Factory {
    private final NetworkModule module;
    private final Provider applicationProvider;
    private final Provider callbackProvider;
    private final Provider sharedPreferencesProvider;

    public NetworkModule_ProvideApiGuardFactory(NetworkModule module,
        Provider applicationProvider,
        Provider callbackProvider,
        Provider sharedPreferencesProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.callbackProvider = callbackProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public APIGuard get() {
        // All three providers are still queried on every call, even though the module ignores
        // their values after the first call. If the callback provider creates objects, each one
        // after the first goes unused.
        return provideApiGuard(module, (Application) applicationProvider.get(),
            (APIGuard.Callback) callbackProvider.get(),
            (SharedPreferences) sharedPreferencesProvider.get());
    }

    public static NetworkModule_ProvideApiGuardFactory create(NetworkModule module,
        Provider applicationProvider,
        Provider callbackProvider,
        Provider sharedPreferencesProvider) {
        return new NetworkModule_ProvideApiGuardFactory(module, applicationProvider, callbackProvider,
            sharedPreferencesProvider);
    }

    public static APIGuard provideApiGuard(NetworkModule instance, Application application,
        APIGuard.Callback callback, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(instance.provideApiGuard(application, callback, sharedPreferences));
    }
}
