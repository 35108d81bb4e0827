package com.galratra.android.injection.modules;

import android.app.Application;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * This is the only factory in this set whose provide method hands back the module result
 * unwrapped. Its com.google.firebase.remoteconfig.FirebaseRemoteConfig type is what RemoteConfigServiceFactory
 * takes as remoteConfig.
 */
public final class RemoteConfigFactory implements Factory<com.google.firebase.remoteconfig.FirebaseRemoteConfig> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;

    public RemoteConfigFactory(AppModule appModule,
            Provider<Application> applicationProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public com.google.firebase.remoteconfig.FirebaseRemoteConfig get() {
        return provideRemoteConfig(appModule, applicationProvider.get());
    }

    public static RemoteConfigFactory create(AppModule appModule,
            Provider<Application> applicationProvider) {
        return new RemoteConfigFactory(appModule, applicationProvider);
    }

    // Returned as is, without the null check the other providers apply.
    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig provideRemoteConfig(AppModule appModule, Application application) {
        return appModule.provideRemoteConfig(application);
    }
}
