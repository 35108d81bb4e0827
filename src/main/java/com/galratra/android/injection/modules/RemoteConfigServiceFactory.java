/*
 * Builds a MobileConfigSource by resolving eight providers and passing the values to
 * AppModule.provideRemoteConfigRepository. The inputs are Firebase Remote Config, a Gson,
 * SharedPreferences, AppEndpoints, a Volley RequestQueue, AnalyticsManager, AnalyticsTracker and
 * NetworkManager. Providers are resolved left to right on every get(), so a throw from an early
 * one, such as the FirebaseRemoteConfig provider, means the rest are never asked. The result is
 * the MobileConfigSource type that RemoteConfigRepositoryFactory takes, and nothing is cached
 * between calls.
 */
package com.galratra.android.injection.modules;

import android.content.SharedPreferences;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.google.gson.Gson;
import app.analytics.AnalyticsManager;
import analytics2.AnalyticsTracker;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteConfigServiceFactory implements Factory<MobileConfigSource> {
    private final AppModule appModule;
    /**
     * In this set RemoteConfigFactory produces this type and returns the module's value without a
     * null check. A null from there would therefore be passed on here unchanged.
     */
    private final Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    /**
     * EndpointsFactory produces this type. When the value comes from there, resolving it also
     * resolves an AppEnvironment and, through it, EnvironmentFactory's inputs.
     */
    private final Provider<AppEndpoints> appEndpointsProvider;
    /**
     * com.android.volley.RequestQueue, AnalyticsManager, AnalyticsTracker and NetworkManager are held as
     * providers and resolved only inside get().
     */
    private final Provider<com.android.volley.RequestQueue> requestQueueProvider;
    private final Provider<AnalyticsManager> analyticsManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<NetworkManager> networkManagerProvider;

    public RemoteConfigServiceFactory(AppModule appModule,
            Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider,
            Provider<Gson> gsonProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<AppEndpoints> appEndpointsProvider,
            Provider<com.android.volley.RequestQueue> requestQueueProvider,
            Provider<AnalyticsManager> analyticsManagerProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<NetworkManager> networkManagerProvider) {
        this.appModule = appModule;
        this.remoteConfigProvider = remoteConfigProvider;
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.appEndpointsProvider = appEndpointsProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.networkManagerProvider = networkManagerProvider;
    }

    @Override
    public MobileConfigSource get() {
        return provideRemoteConfigService(appModule, remoteConfigProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get(), appEndpointsProvider.get(), requestQueueProvider.get(), analyticsManagerProvider.get(), analyticsTrackerProvider.get(), networkManagerProvider.get());
    }

    public static RemoteConfigServiceFactory create(AppModule appModule,
            Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider,
            Provider<Gson> gsonProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<AppEndpoints> appEndpointsProvider,
            Provider<com.android.volley.RequestQueue> requestQueueProvider,
            Provider<AnalyticsManager> analyticsManagerProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<NetworkManager> networkManagerProvider) {
        return new RemoteConfigServiceFactory(appModule, remoteConfigProvider, gsonProvider, sharedPreferencesProvider, appEndpointsProvider, requestQueueProvider, analyticsManagerProvider, analyticsTrackerProvider, networkManagerProvider);
    }

    /**
     * Can be called directly with values already in hand. The argument order must match
     * provideRemoteConfigRepository's parameter order, and this method does no other work.
     */
    public static MobileConfigSource provideRemoteConfigService(AppModule appModule, com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig, Gson gson, SharedPreferences sharedPreferences, AppEndpoints appEndpoints, com.android.volley.RequestQueue requestQueue, AnalyticsManager analyticsManager, AnalyticsTracker analyticsTracker, NetworkManager networkManager) {
        // Only the returned MobileConfigSource is null-checked. Null arguments, remoteConfig
        // included, are forwarded to the module as they are.
        return Preconditions.checkNotNullFromProvides(appModule.provideRemoteConfigRepository(remoteConfig, gson, sharedPreferences, appEndpoints, requestQueue, analyticsManager, analyticsTracker, networkManager));
    }
}
