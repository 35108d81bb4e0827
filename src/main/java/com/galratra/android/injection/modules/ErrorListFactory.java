/*
 * Loads a BackgroundProcessErrorList by passing the resolved Context and Gson to
 * AppModule.loadBackgroundProcessErrors. Nothing is kept between calls, so every get() runs the
 * load again, and a caller wanting one shared list must hold the result itself.
 */
package com.galratra.android.injection.modules;

import android.content.Context;
import com.galratra.android.models.networking.BackgroundProcessErrorList;
import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ErrorListFactory implements Factory<BackgroundProcessErrorList> {
    private final AppModule appModule;
    private final Provider<Context> contextProvider;
    private final Provider<Gson> gsonProvider;

    public ErrorListFactory(AppModule appModule, Provider<Context> contextProvider,
            Provider<Gson> gsonProvider) {
        this.appModule = appModule;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public BackgroundProcessErrorList get() {
        // Context is resolved before Gson. In this set ApplicationContextFactory and GsonFactory
        // yield those two types.
        return provideErrorList(appModule, contextProvider.get(), gsonProvider.get());
    }

    public static ErrorListFactory create(AppModule appModule,
            Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        return new ErrorListFactory(appModule, contextProvider, gsonProvider);
    }

    public static BackgroundProcessErrorList provideErrorList(AppModule appModule, Context context,
            Gson gson) {
        // A null list from the loader throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(appModule.loadBackgroundProcessErrors(context, gson));
    }
}
