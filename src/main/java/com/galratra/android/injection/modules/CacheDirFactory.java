/*
 * Supplies a File by passing the resolved Application to AppModule.provideLocalesDirectory on
 * every get(), so the File returned is whatever that locales method yields.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import java.io.File;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheDirFactory implements Factory<File> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;

    public CacheDirFactory(AppModule appModule,
            Provider<Application> applicationProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public File get() {
        return provideCacheDir(appModule, applicationProvider.get());
    }

    public static CacheDirFactory create(AppModule appModule,
            Provider<Application> applicationProvider) {
        return new CacheDirFactory(appModule, applicationProvider);
    }

    /**
     * Can be called directly when an Application is already at hand, skipping the provider.
     */
    public static File provideCacheDir(AppModule appModule, Application application) {
        // A null File from provideLocalesDirectory is turned into a NullPointerException rather
        // than returned.
        return Preconditions.checkNotNullFromProvides(appModule.provideLocalesDirectory(application));
    }
}
