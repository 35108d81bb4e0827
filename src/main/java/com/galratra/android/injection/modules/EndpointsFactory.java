/*
 * Builds AppEndpoints through AppModule.provideAppEndpoints from the Application, a Gson,
 * SharedPreferences and an AppEnvironment. get() resolves the four providers left to right, so a
 * throw from one means the later ones are never asked. The AppEnvironment input is what
 * EnvironmentFactory builds from the Application and SharedPreferences, so the endpoints depend on
 * the environment being resolvable first. Nothing is cached, so each get() repeats all four
 * lookups.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import android.content.SharedPreferences;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.models.AppEnvironment;
import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EndpointsFactory implements Factory<AppEndpoints> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<AppEnvironment> appEnvironmentProvider;

    public EndpointsFactory(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<Gson> gsonProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<AppEnvironment> appEnvironmentProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.appEnvironmentProvider = appEnvironmentProvider;
    }

    @Override
    public AppEndpoints get() {
        return provideEndpoints(appModule, applicationProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get(), appEnvironmentProvider.get());
    }

    public static EndpointsFactory create(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<Gson> gsonProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<AppEnvironment> appEnvironmentProvider) {
        return new EndpointsFactory(appModule, applicationProvider, gsonProvider, sharedPreferencesProvider, appEnvironmentProvider);
    }

    public static AppEndpoints provideEndpoints(AppModule appModule, Application application, Gson gson, SharedPreferences sharedPreferences, AppEnvironment appEnvironment) {
        // A null from provideAppEndpoints is turned into a NullPointerException, which also aborts
        // RemoteConfigServiceFactory whenever it resolves its AppEndpoints through this factory.
        return Preconditions.checkNotNullFromProvides(appModule.provideAppEndpoints(application, gson, sharedPreferences, appEnvironment));
    }
}
