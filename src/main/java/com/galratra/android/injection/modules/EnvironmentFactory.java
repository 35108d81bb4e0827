/*
 * Builds AppEnvironment by passing the resolved Application and SharedPreferences to
 * AppModule.provideAppEnvironment on every get(). Its result is one of the inputs EndpointsFactory
 * needs. Its SharedPreferences input is the type that NamedPreferencesFactory derives from
 * SplitSharedPreferences.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import android.content.SharedPreferences;
import com.galratra.android.models.AppEnvironment;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentFactory implements Factory<AppEnvironment> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public EnvironmentFactory(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public AppEnvironment get() {
        // Application is resolved before SharedPreferences, so if the Application provider throws,
        // the preferences provider is never asked.
        return provideEnvironment(appModule, applicationProvider.get(), sharedPreferencesProvider.get());
    }

    public static EnvironmentFactory create(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        return new EnvironmentFactory(appModule, applicationProvider, sharedPreferencesProvider);
    }

    public static AppEnvironment provideEnvironment(AppModule appModule, Application application,
            SharedPreferences sharedPreferences) {
        // A null AppEnvironment throws NullPointerException here instead of reaching
        // EndpointsFactory.
        return Preconditions.checkNotNullFromProvides(appModule.provideAppEnvironment(application, sharedPreferences));
    }
}
