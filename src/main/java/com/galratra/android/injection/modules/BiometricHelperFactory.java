/*
 * Builds a BiometricManager by delegating to AppProvidersModule.provideBiometricHelper with two
 * Cipher sources, SharedPreferences, KeyStoreManager, LocalizationManager and
 * BiometricEventTracker. The four non-cipher providers are resolved eagerly on every get(). Each
 * cipher provider is wrapped, so a cipher is only created when the BiometricManager first asks for
 * it. The static provideBiometricHelper takes Lazy<Cipher> values, so a caller that bypasses get()
 * must supply its own Lazy wrappers. In this set EncryptCipherFactory and DecryptCipherFactory
 * both produce Cipher, and KeyStoreWrapperFactory produces KeyStoreManager.
 */
package com.galratra.android.injection.modules;

import android.content.SharedPreferences;
import com.galratra.android.biometric.BiometricEventTracker;
import com.galratra.android.biometric.BiometricManager;
import app.secure.KeyStoreManager;
import javax.inject.Provider;
import dagger.Lazy;
import javax.crypto.Cipher;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import app.localization.LocalizationManager;

public final class BiometricHelperFactory implements Factory<BiometricManager> {
    private final AppProvidersModule providersModule;
    /**
     * rsaCipherProvider and aesCipherProvider share the type Provider<Cipher>, so swapping them
     * anywhere still compiles and silently mixes up the two.
     */
    private final Provider<Cipher> rsaCipherProvider;
    private final Provider<Cipher> aesCipherProvider;
    /**
     * Resolved anew on every get(). NamedPreferencesFactory is the factory in this set that
     * produces this type.
     */
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<KeyStoreManager> keyStoreManagerProvider;
    private final Provider<LocalizationManager> localizationManagerProvider;
    private final Provider<BiometricEventTracker> biometricEventTrackerProvider;

    public BiometricHelperFactory(AppProvidersModule providersModule,
            Provider<Cipher> rsaCipherProvider,
            Provider<Cipher> aesCipherProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<KeyStoreManager> keyStoreManagerProvider,
            Provider<LocalizationManager> localizationManagerProvider,
            Provider<BiometricEventTracker> biometricEventTrackerProvider) {
        this.providersModule = providersModule;
        this.rsaCipherProvider = rsaCipherProvider;
        this.aesCipherProvider = aesCipherProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.keyStoreManagerProvider = keyStoreManagerProvider;
        this.localizationManagerProvider = localizationManagerProvider;
        this.biometricEventTrackerProvider = biometricEventTrackerProvider;
    }

    @Override
    public BiometricManager get() {
        // The two cipher providers go through DoubleCheck.lazy instead of get(), unlike the other four.
        // Java evaluates the arguments left to right, so if one provider throws, the later ones
        // are never asked.
        return provideBiometricHelper(providersModule, DoubleCheck.lazy(rsaCipherProvider), DoubleCheck.lazy(aesCipherProvider), sharedPreferencesProvider.get(), keyStoreManagerProvider.get(), localizationManagerProvider.get(), biometricEventTrackerProvider.get());
    }

    public static BiometricHelperFactory create(AppProvidersModule providersModule,
            Provider<Cipher> rsaCipherProvider,
            Provider<Cipher> aesCipherProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<KeyStoreManager> keyStoreManagerProvider,
            Provider<LocalizationManager> localizationManagerProvider,
            Provider<BiometricEventTracker> biometricEventTrackerProvider) {
        return new BiometricHelperFactory(providersModule, rsaCipherProvider, aesCipherProvider, sharedPreferencesProvider, keyStoreManagerProvider, localizationManagerProvider, biometricEventTrackerProvider);
    }

    /**
     * The Lazy parameters let the module defer cipher creation. A DoubleCheck.lazy wrapper keeps
     * the first Cipher it obtains, so repeated Lazy.get() calls on one wrapper return the same
     * Cipher, while every factory get() makes fresh wrappers.
     */
    public static BiometricManager provideBiometricHelper(AppProvidersModule providersModule, Lazy<Cipher> rsaCipher, Lazy<Cipher> aesCipher, SharedPreferences sharedPreferences, KeyStoreManager keyStoreManager, LocalizationManager localizationManager, BiometricEventTracker biometricEventTracker) {
        // A null BiometricManager from the module becomes a NullPointerException. When this is
        // called from get(), the ciphers are not checked here, because the Lazy wrappers have not
        // been resolved yet.
        return Preconditions.checkNotNullFromProvides(providersModule.provideBiometricHelper(rsaCipher, aesCipher, sharedPreferences, keyStoreManager, localizationManager, biometricEventTracker));
    }
}
