/*
 * Builds a RemoteConfigManager through AppModule.provideRemoteConfigManager from a Gson, an
 * AdpDatabase and a MobileConfigSource. get() resolves the three providers left to right, so a
 * throw from one leaves the later ones unasked, and nothing is cached between calls.
 * RemoteConfigServiceFactory produces the MobileConfigSource type, so when the source comes from
 * there, each get() here also resolves that factory's eight providers.
 */
package com.galratra.android.injection.modules;

import com.galratra.android.database.AdpDatabase;
import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.remoteconfig.RemoteConfigManager;
import com.google.gson.Gson;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteConfigRepositoryFactory implements Factory<RemoteConfigManager> {
    private final AppModule appModule;
    private final Provider<Gson> gsonProvider;
    private final Provider<AdpDatabase> adpDatabaseProvider;
    private final Provider<MobileConfigSource> mobileConfigSourceProvider;

    public RemoteConfigRepositoryFactory(AppModule appModule,
            Provider<Gson> gsonProvider,
            Provider<AdpDatabase> adpDatabaseProvider,
            Provider<MobileConfigSource> mobileConfigSourceProvider) {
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
            Provider<Gson> gsonProvider,
            Provider<AdpDatabase> adpDatabaseProvider,
            Provider<MobileConfigSource> mobileConfigSourceProvider) {
        return new RemoteConfigRepositoryFactory(appModule, gsonProvider, adpDatabaseProvider, mobileConfigSourceProvider);
    }

    /**
     * This method is named provideRemoteConfigRepository but calls
     * AppModule.provideRemoteConfigManager. The module method named provideRemoteConfigRepository
     * is the one RemoteConfigServiceFactory calls.
     */
    public static RemoteConfigManager provideRemoteConfigRepository(AppModule appModule, Gson gson, AdpDatabase adpDatabase, MobileConfigSource mobileConfigSource) {
        // A null RemoteConfigManager throws NullPointerException. The three arguments are
        // forwarded without checks.
        return Preconditions.checkNotNullFromProvides(appModule.provideRemoteConfigManager(gson, adpDatabase, mobileConfigSource));
    }
}
