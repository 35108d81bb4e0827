package com.galratra.android.injection.modules;

import com.galratra.android.database.AdpDatabase;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.google.gson.Gson;
import mb.AppContextProvider;
import ta.Factory;
import ta.Preconditions;

/**
 * Builds RemoteConfigManager via provideRemoteConfigManager from Gson, AdpDatabase and the
 * MobileConfigSource type that RemoteConfigServiceFactory produces.
 */
public final class RemoteConfigRepositoryFactory implements Factory<RemoteConfigManager> {
    private final AppModule appModule;
    private final AppContextProvider<Gson> gsonProvider;
    private final AppContextProvider<AdpDatabase> adpDatabaseProvider;
    /**
     * Resolved on every get(). When RemoteConfigServiceFactory supplies it, all eight of that
     * factory's providers are resolved too.
     */
    private final AppContextProvider<MobileConfigSource> mobileConfigSourceProvider;

    public RemoteConfigRepositoryFactory(AppModule appModule,
            AppContextProvider<Gson> gsonProvider,
            AppContextProvider<AdpDatabase> adpDatabaseProvider,
            AppContextProvider<MobileConfigSource> mobileConfigSourceProvider) {
        this.appModule = appModule;
        this.gsonProvider = gsonProvider;
        this.adpDatabaseProvider = adpDatabaseProvider;
        this.mobileConfigSourceProvider = mobileConfigSourceProvider;
    }

    @Override
    public RemoteConfigManager get() {
        return provideRemoteConfigRepository(appModule, gsonProvider.get(), adpDatabaseProvider.get(), mobileConfigSourceProvider.get());
    }

    public static RemoteConfigRepositoryFactory create(AppModule appModule,
            AppContextProvider<Gson> gsonProvider,
            AppContextProvider<AdpDatabase> adpDatabaseProvider,
            AppContextProvider<MobileConfigSource> mobileConfigSourceProvider) {
        return new RemoteConfigRepositoryFactory(appModule, gsonProvider, adpDatabaseProvider, mobileConfigSourceProvider);
    }

    /**
     * Order must match provideRemoteConfigManager: gson, adpDatabase, mobileConfigSource.
     */
    public static RemoteConfigManager provideRemoteConfigRepository(AppModule appModule, Gson gson, AdpDatabase adpDatabase, MobileConfigSource mobileConfigSource) {
        return Preconditions.e(appModule.provideRemoteConfigManager(gson, adpDatabase, mobileConfigSource));
    }
}
