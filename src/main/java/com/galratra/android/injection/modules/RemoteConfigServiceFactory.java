package com.galratra.android.injection.modules;

import android.content.SharedPreferences;
import com.galratra.android.models.AppEndpoints;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.google.gson.Gson;
import D2.AnalyticsManager;
import analytics2.AnalyticsTracker;
import mb.AppContextProvider;
import ta.Factory;
import ta.Preconditions;

/**
 * Its MobileConfigSource comes from appModule.provideRemoteConfigRepository.
 * RemoteConfigRepositoryFactory then takes MobileConfigSource as an input.
 */
public final class RemoteConfigServiceFactory implements Factory<MobileConfigSource> {
    private final AppModule appModule;
    /**
     * If this comes from RemoteConfigFactory, the module receives that result exactly as
     * provideRemoteConfig returned it.
     */
    private final AppContextProvider<com.google.firebase.remoteconfig.b_2> remoteConfigProvider;
    private final AppContextProvider<Gson> gsonProvider;
    private final AppContextProvider<SharedPreferences> sharedPreferencesProvider;
    private final AppContextProvider<AppEndpoints> appEndpointsProvider;
    /**
     * com.android.volley.f_2, AnalyticsManager, AnalyticsTracker and NetworkManager are held as
     * providers and resolved only inside get().
     */
    private final AppContextProvider<com.android.volley.f_2> requestQueueProvider;
    private final AppContextProvider<AnalyticsManager> analyticsManagerProvider;
    private final AppContextProvider<AnalyticsTracker> analyticsTrackerProvider;
    private final AppContextProvider<NetworkManager> networkManagerProvider;

    /**
     * Stores the providers only; building the factory resolves nothing.
     */
    public RemoteConfigServiceFactory(AppModule appModule,
            AppContextProvider<com.google.firebase.remoteconfig.b_2> remoteConfigProvider,
            AppContextProvider<Gson> gsonProvider,
            AppContextProvider<SharedPreferences> sharedPreferencesProvider,
            AppContextProvider<AppEndpoints> appEndpointsProvider,
            AppContextProvider<com.android.volley.f_2> requestQueueProvider,
            AppContextProvider<AnalyticsManager> analyticsManagerProvider,
            AppContextProvider<AnalyticsTracker> analyticsTrackerProvider,
            AppContextProvider<NetworkManager> networkManagerProvider) {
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
        // Eight providers are resolved left to right on each call, remoteConfig first and
        // networkManager last. A throw from one leaves the later ones unresolved.
        return provideRemoteConfigService(appModule, remoteConfigProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get(), appEndpointsProvider.get(), requestQueueProvider.get(), analyticsManagerProvider.get(), analyticsTrackerProvider.get(), networkManagerProvider.get());
    }

    public static RemoteConfigServiceFactory create(AppModule appModule,
            AppContextProvider<com.google.firebase.remoteconfig.b_2> remoteConfigProvider,
            AppContextProvider<Gson> gsonProvider,
            AppContextProvider<SharedPreferences> sharedPreferencesProvider,
            AppContextProvider<AppEndpoints> appEndpointsProvider,
            AppContextProvider<com.android.volley.f_2> requestQueueProvider,
            AppContextProvider<AnalyticsManager> analyticsManagerProvider,
            AppContextProvider<AnalyticsTracker> analyticsTrackerProvider,
            AppContextProvider<NetworkManager> networkManagerProvider) {
        return new RemoteConfigServiceFactory(appModule, remoteConfigProvider, gsonProvider, sharedPreferencesProvider, appEndpointsProvider, requestQueueProvider, analyticsManagerProvider, analyticsTrackerProvider, networkManagerProvider);
    }

    /**
     * Parameter order must mirror provideRemoteConfigRepository. Swapping two arguments fails to
     * compile only if neither type extends the other.
     */
    public static MobileConfigSource provideRemoteConfigService(AppModule appModule, com.google.firebase.remoteconfig.b_2 remoteConfig, Gson gson, SharedPreferences sharedPreferences, AppEndpoints appEndpoints, com.android.volley.f_2 requestQueue, AnalyticsManager analyticsManager, AnalyticsTracker analyticsTracker, NetworkManager networkManager) {
        return Preconditions.e(appModule.provideRemoteConfigRepository(remoteConfig, gson, sharedPreferences, appEndpoints, requestQueue, analyticsManager, analyticsTracker, networkManager));
    }
}
