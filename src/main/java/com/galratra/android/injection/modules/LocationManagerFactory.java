/*
 * Supplies an Android LocationManager by passing the resolved Application to
 * AppModule.provideLocationManager on every get(). None of the other factories in this set take
 * the LocationManager type.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import android.location.LocationManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationManagerFactory implements Factory<LocationManager> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;

    public LocationManagerFactory(AppModule appModule,
            Provider<Application> applicationProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LocationManager get() {
        return provideLocationManager(appModule, applicationProvider.get());
    }

    public static LocationManagerFactory create(AppModule appModule,
            Provider<Application> applicationProvider) {
        return new LocationManagerFactory(appModule, applicationProvider);
    }

    /**
     * Can be called directly when an Application is already at hand, skipping the provider.
     */
    public static LocationManager provideLocationManager(AppModule appModule,
            Application application) {
        // A null from provideLocationManager becomes a NullPointerException rather than a null
        // LocationManager for the caller.
        return Preconditions.checkNotNullFromProvides(appModule.provideLocationManager(application));
    }
}
