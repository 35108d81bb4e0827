/*
 * Derives a plain SharedPreferences from SplitSharedPreferences via
 * AppModule.provideSharedPreferences, resolving the SplitSharedPreferences provider on every
 * get(). In this set ApiClientFactory produces the input type. EnvironmentFactory,
 * EndpointsFactory, JsonStoreFactory, PreferenceStringFactory, BiometricHelperFactory and
 * RemoteConfigServiceFactory take the SharedPreferences output.
 */
package com.galratra.android.injection.modules;

import android.content.SharedPreferences;
import app.prefs.SplitSharedPreferences;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NamedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule appModule;
    private final Provider<SplitSharedPreferences> splitSharedPreferencesProvider;

    public NamedPreferencesFactory(AppModule appModule,
            Provider<SplitSharedPreferences> splitSharedPreferencesProvider) {
        this.appModule = appModule;
        this.splitSharedPreferencesProvider = splitSharedPreferencesProvider;
    }

    @Override
    public SharedPreferences get() {
        return providePreferences(appModule, splitSharedPreferencesProvider.get());
    }

    public static NamedPreferencesFactory create(AppModule appModule,
            Provider<SplitSharedPreferences> splitSharedPreferencesProvider) {
        return new NamedPreferencesFactory(appModule, splitSharedPreferencesProvider);
    }

    public static SharedPreferences providePreferences(AppModule appModule,
            SplitSharedPreferences splitSharedPreferences) {
        // A null from the module throws NullPointerException before any of those consumers can
        // receive it.
        return Preconditions.checkNotNullFromProvides(appModule.provideSharedPreferences(splitSharedPreferences));
    }
}
