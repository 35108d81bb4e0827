/*
 * Wraps a KeyStore into a KeyStoreManager via AppProvidersModule.provideKeyStoreWrapper, resolving
 * the KeyStore provider on every get(). KeyStoreFactory produces the KeyStore type, and the
 * KeyStoreManager result is one of BiometricHelperFactory's inputs.
 */
package com.galratra.android.injection.modules;

import app.secure.KeyStoreManager;
import java.security.KeyStore;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyStoreWrapperFactory implements Factory<KeyStoreManager> {
    private final AppProvidersModule providersModule;
    private final Provider<KeyStore> keyStoreProvider;

    public KeyStoreWrapperFactory(AppProvidersModule providersModule,
            Provider<KeyStore> keyStoreProvider) {
        this.providersModule = providersModule;
        this.keyStoreProvider = keyStoreProvider;
    }

    @Override
    public KeyStoreManager get() {
        return provideKeyStoreWrapper(providersModule, keyStoreProvider.get());
    }

    public static KeyStoreWrapperFactory create(AppProvidersModule providersModule,
            Provider<KeyStore> keyStoreProvider) {
        return new KeyStoreWrapperFactory(providersModule, keyStoreProvider);
    }

    public static KeyStoreManager provideKeyStoreWrapper(AppProvidersModule providersModule,
            KeyStore keyStore) {
        // Only the returned KeyStoreManager is null-checked. The keyStore argument is passed to
        // the module without a check.
        return Preconditions.checkNotNullFromProvides(providersModule.provideKeyStoreWrapper(keyStore));
    }
}
