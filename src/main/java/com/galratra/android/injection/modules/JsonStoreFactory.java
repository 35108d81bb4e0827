/*
 * get() resolves the Application, SharedPreferences and Moshi providers in that order and passes
 * them through the static provideJsonStore, which forwards them to
 * AppModule.provideDynamicShortcuts. Nothing is cached, so every get() calls the module again with
 * fresh provider values. SessionManagerFactory takes a DynamicShortcutManager, so a failure here
 * also stops its AdpLifecycleHandler from being built whenever it is fed through this factory.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import android.content.SharedPreferences;
import app.shortcut.DynamicShortcutManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides DynamicShortcutManager via provideDynamicShortcuts. It uses the Application,
 * SharedPreferences and the com.squareup.moshi.Moshi type that MoshiFactory produces.
 */
public final class JsonStoreFactory implements Factory<DynamicShortcutManager> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<com.squareup.moshi.Moshi> moshiProvider;

    public JsonStoreFactory(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<com.squareup.moshi.Moshi> moshiProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.moshiProvider = moshiProvider;
    }

    @Override
    public DynamicShortcutManager get() {
        // If the Application or SharedPreferences provider throws, the Moshi provider is never
        // asked, because Java evaluates the arguments left to right.
        return provideJsonStore(appModule, applicationProvider.get(), sharedPreferencesProvider.get(), moshiProvider.get());
    }

    public static JsonStoreFactory create(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<com.squareup.moshi.Moshi> moshiProvider) {
        return new JsonStoreFactory(appModule, applicationProvider, sharedPreferencesProvider, moshiProvider);
    }

    public static DynamicShortcutManager provideJsonStore(AppModule appModule, Application application, SharedPreferences sharedPreferences, com.squareup.moshi.Moshi moshi) {
        // A null DynamicShortcutManager from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(appModule.provideDynamicShortcuts(application, sharedPreferences, moshi));
    }
}
