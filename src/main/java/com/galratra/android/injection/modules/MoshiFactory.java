/*
 * Asks AppModule.provideMoshi for a Moshi instance on every get(), keeping nothing between calls.
 */
package com.galratra.android.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no inputs. Its com.squareup.moshi.Moshi result is the moshi argument JsonStoreFactory passes
 * to provideDynamicShortcuts.
 */
public final class MoshiFactory implements Factory<com.squareup.moshi.Moshi> {
    private final AppModule appModule;

    public MoshiFactory(AppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public com.squareup.moshi.Moshi get() {
        // There are no providers to resolve, so get() depends only on the module.
        return provideMoshi(appModule);
    }

    public static MoshiFactory create(AppModule appModule) {
        return new MoshiFactory(appModule);
    }

    public static com.squareup.moshi.Moshi provideMoshi(AppModule appModule) {
        // A null from provideMoshi throws NullPointerException, so this method never gives
        // JsonStoreFactory a null moshi.
        return Preconditions.checkNotNullFromProvides(appModule.provideMoshi());
    }
}
