/*
 * Produces a Cipher from AppProvidersModule.provideDecryptCipher with no inputs, asking the module
 * again on every get(). It has the same Cipher type as EncryptCipherFactory, and that type is what
 * both of BiometricHelperFactory's cipher providers expect.
 */
package com.galratra.android.injection.modules;

import javax.crypto.Cipher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecryptCipherFactory implements Factory<Cipher> {
    private final AppProvidersModule providersModule;

    public DecryptCipherFactory(AppProvidersModule providersModule) {
        this.providersModule = providersModule;
    }

    @Override
    public Cipher get() {
        return provideDecryptCipher(providersModule);
    }

    public static DecryptCipherFactory create(AppProvidersModule providersModule) {
        return new DecryptCipherFactory(providersModule);
    }

    public static Cipher provideDecryptCipher(AppProvidersModule providersModule) {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(providersModule.provideDecryptCipher());
    }
}
