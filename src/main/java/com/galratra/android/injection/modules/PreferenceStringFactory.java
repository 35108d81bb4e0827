/*
 * Produces a String by passing the resolved SharedPreferences to AppModule.getOrCreateAppUuid each
 * time get() runs. It shares the Factory<String> type with ContextStringFactory, so the type alone
 * does not tell the two results apart.
 */
package com.galratra.android.injection.modules;

import android.content.SharedPreferences;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStringFactory implements Factory<String> {
    private final AppModule appModule;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PreferenceStringFactory(AppModule appModule,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        this.appModule = appModule;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public String get() {
        return provideString(appModule, sharedPreferencesProvider.get());
    }

    public static PreferenceStringFactory create(AppModule appModule,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PreferenceStringFactory(appModule, sharedPreferencesProvider);
    }

    public static String provideString(AppModule appModule, SharedPreferences preferences) {
        // A null from getOrCreateAppUuid throws NullPointerException. Any other String, including
        // an empty one, is returned unchanged.
        return Preconditions.checkNotNullFromProvides(appModule.getOrCreateAppUuid(preferences));
    }
}
