package com.galratra.android.injection.modules;

import android.content.Context;
import com.galratra.android.models.networking.BackgroundProcessErrorList;
import com.google.gson.Gson;
import mb.AppContextProvider;
import ta.Factory;
import ta.Preconditions;

/**
 * Loads BackgroundProcessErrorList through loadBackgroundProcessErrors. Unlike most factories
 * here, it takes a Context rather than an Application, and ApplicationContextFactory supplies that
 * type.
 */
public final class ErrorListFactory implements Factory<BackgroundProcessErrorList> {
    private final AppModule appModule;
    private final AppContextProvider<Context> contextProvider;
    private final AppContextProvider<Gson> gsonProvider;

    public ErrorListFactory(AppModule appModule, AppContextProvider<Context> contextProvider,
            AppContextProvider<Gson> gsonProvider) {
        this.appModule = appModule;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public BackgroundProcessErrorList get() {
        // Each call reloads via the module; this factory keeps nothing between calls.
        return provideErrorList(appModule, contextProvider.get(), gsonProvider.get());
    }

    public static ErrorListFactory create(AppModule appModule,
            AppContextProvider<Context> contextProvider, AppContextProvider<Gson> gsonProvider) {
        return new ErrorListFactory(appModule, contextProvider, gsonProvider);
    }

    public static BackgroundProcessErrorList provideErrorList(AppModule appModule, Context context,
            Gson gson) {
        return Preconditions.e(appModule.loadBackgroundProcessErrors(context, gson));
    }
}
