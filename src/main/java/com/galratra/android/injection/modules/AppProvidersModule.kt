package com.galratra.android.injection.modules

import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.MasterKey
import app.localization.LocalizationManager
import app.secure.KeyStoreManager
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.biometric.BiometricManagerV23
import com.galratra.android.biometric.BiometricPieManager
import dagger.Lazy
import java.security.KeyStore
import javax.crypto.Cipher

/**
 * The device's keystore, the RSA cipher that unwraps stored credentials, the AES cipher that
 * encrypts them, and the biometric manager that suits the device: the system BiometricPrompt from
 * Android 9 on, the fingerprint dialog before it.
 */
class AppProvidersModule {

    fun provideKeyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /** The keystore's master key (the one encrypted preferences use) survives a wipe of user keys. */
    fun provideKeyStoreWrapper(keyStore: KeyStore): KeyStoreManager =
        KeyStoreManager(keyStore, MasterKey.DEFAULT_MASTER_KEY_ALIAS)

    fun provideDecryptCipher(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")

    fun provideEncryptCipher(): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

    fun provideBiometricHelper(
        rsaCipher: Lazy<Cipher>,
        aesCipher: Lazy<Cipher>,
        sharedPreferences: SharedPreferences,
        keyStoreManager: KeyStoreManager,
        localizationManager: LocalizationManager,
        biometricEventTracker: BiometricEventTracker
    ): BiometricManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        BiometricPieManager(rsaCipher, aesCipher, sharedPreferences, keyStoreManager, localizationManager)
    } else {
        BiometricManagerV23(rsaCipher, aesCipher, sharedPreferences, keyStoreManager, localizationManager)
    }
}
