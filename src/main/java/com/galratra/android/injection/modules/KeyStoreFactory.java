/*
 * Supplies a java.security KeyStore from AppProvidersModule.provideKeyStore, with no inputs and no
 * caching, so each get() asks the module again. KeyStoreWrapperFactory takes this type to build a
 * KeyStoreManager.
 */
package com.galratra.android.injection.modules;

import java.security.KeyStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyStoreFactory implements Factory<KeyStore> {
    private final AppProvidersModule providersModule;

    public KeyStoreFactory(AppProvidersModule providersModule) {
        this.providersModule = providersModule;
    }

    @Override
    public KeyStore get() {
        return provideKeyStore(providersModule);
    }

    public static KeyStoreFactory create(AppProvidersModule providersModule) {
        return new KeyStoreFactory(providersModule);
    }

    public static KeyStore provideKeyStore(AppProvidersModule providersModule) {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(providersModule.provideKeyStore());
    }
}
