/*
 * A Dagger factory that builds a FeatureManager from a MobileConfigSource and a
 * SplitSharedPreferences. get pulls both from raw Providers on every call, so each call yields a
 * new FeatureManager; newInstance builds one directly from given objects, and create wraps two
 * providers.
 */
package com.galratra.android;

import app.prefs.SplitSharedPreferences;
import com.galratra.android.remoteconfig.MobileConfigSource;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class RemoteConfigHelperFactory implements Factory {
    private final Provider remoteConfigProvider;
    private final Provider clientProvider;

    public RemoteConfigHelperFactory(Provider remoteConfigProvider, Provider clientProvider) {
        this.remoteConfigProvider = remoteConfigProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public FeatureManager get() {
        // The casts are unchecked at compile time, so a provider yielding another type throws
        // ClassCastException here.
        return newInstance((MobileConfigSource)remoteConfigProvider.get(), (SplitSharedPreferences)clientProvider.get());
    }

    public static FeatureManager newInstance(MobileConfigSource remoteConfigProvider, SplitSharedPreferences clientProvider) {
        return new FeatureManager(remoteConfigProvider, clientProvider);
    }

    public static RemoteConfigHelperFactory create(Provider remoteConfigProvider, Provider clientProvider) {
        return new RemoteConfigHelperFactory(remoteConfigProvider, clientProvider);
    }
}
