/*
 * Works like DecryptCipherFactory but calls AppProvidersModule.provideEncryptCipher, asking the
 * module again on every get() with no caching.
 */
package com.galratra.android.injection.modules;

import javax.crypto.Cipher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EncryptCipherFactory implements Factory<Cipher> {
    private final AppProvidersModule providersModule;

    public EncryptCipherFactory(AppProvidersModule providersModule) {
        this.providersModule = providersModule;
    }

    @Override
    public Cipher get() {
        return provideEncryptCipher(providersModule);
    }

    public static EncryptCipherFactory create(AppProvidersModule providersModule) {
        return new EncryptCipherFactory(providersModule);
    }

    public static Cipher provideEncryptCipher(AppProvidersModule providersModule) {
        // A null Cipher from the module throws NullPointerException instead of reaching a caller.
        return Preconditions.checkNotNullFromProvides(providersModule.provideEncryptCipher());
    }
}
