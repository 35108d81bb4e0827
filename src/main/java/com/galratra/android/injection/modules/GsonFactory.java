/*
 * Supplies a Gson from AppModule.provideGson with no inputs, and each get() asks the module again.
 * A null result throws NullPointerException. EndpointsFactory, ErrorListFactory and both remote
 * config factories take this type.
 */
package com.galratra.android.injection.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
    private final AppModule appModule;

    public GsonFactory(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public Gson get() {
        return provideGson(appModule);
    }

    public static GsonFactory create(AppModule appModule) {
        return new GsonFactory(appModule);
    }

    public static Gson provideGson(AppModule appModule) {
        return Preconditions.checkNotNullFromProvides(appModule.provideGson());
    }
}
