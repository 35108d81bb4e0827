/*
 * Supplies a Context by handing the Application from its provider to AppModule.provideContext on
 * each get(). ErrorListFactory and ContextStringFactory take this Context type as input.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory<Context> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;

    public ApplicationContextFactory(AppModule appModule,
            Provider<Application> applicationProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Context get() {
        return provideContext(appModule, applicationProvider.get());
    }

    public static ApplicationContextFactory create(AppModule appModule,
            Provider<Application> applicationProvider) {
        // create and the constructor are interchangeable, since create only forwards the same two
        // arguments.
        return new ApplicationContextFactory(appModule, applicationProvider);
    }

    public static Context provideContext(AppModule appModule, Application application) {
        // Throws NullPointerException instead of returning null if AppModule.provideContext yields
        // null.
        return Preconditions.checkNotNullFromProvides(appModule.provideContext(application));
    }
}
