/*
 * Stores biometric-protected credentials in SharedPreferences and reads them back, using keys held
 * by KeyStoreManager. There are two storage paths. storeBiometricData encrypts a value directly
 * with a keystore cipher. storeEncryptedData encrypts the value with a new AES key and stores that
 * key wrapped by the keystore RSA cipher, which loadFedBlob later unwraps to decrypt the blob. The
 * display methods initialize the keystore cipher for decryption and pass it to the subclass's
 * showAuthPrompt; if initialization fails, they delete the user's credentials, show an enrollment
 * dialog and throw. Both ciphers come from dagger Lazy providers, and the code relies on each
 * get() returning the instance it has just initialized.
 */
package com.galratra.android.biometric

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import com.galratra.android.ColorIds
import app.secure.KeyStoreManager
import app.localization.LocalizationManager
import logging.Logger
import dagger.Lazy as a_2
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Subclasses supply only showAuthPrompt; the protected getters at the end give them the keystore
 * and localization managers.
 */
abstract class BiometricManager constructor(
    private val rsaCipher: a_2<Cipher>,
    private val aesCipher: a_2<Cipher>,
    private val mSharedPrefs: SharedPreferences,
    private val mAdpKeyStoreManager: KeyStoreManager,
    private val mLocalizationManager: LocalizationManager
) {

    /**
     * Receives a cipher already initialized for decryption by one of the display methods; whatever
     * it returns is passed back to their callers unchanged.
     */
    protected abstract suspend fun showAuthPrompt(
        activity: Activity,
        cipher: Cipher,
        userID: String,
        authMode: String,
        isFederated: Boolean,
        title: String?,
        subtitle: String?,
        description: String?
    ): Any

    /**
     * @throws BiometricException if no value is stored under the given key.
     */
    @Throws(BiometricException::class)
    fun getUnencryptedString(prefsKey: String, cipher: Cipher): String {
        val encryptedAuthString = mSharedPrefs.getString(prefsKey, null)
            ?: throw BiometricException("Null value returned from SharedPreferences")

        Logger.debug("BiometricManager", "getUnencryptedStringFromStorage() | encryptedAuthString = $encryptedAuthString")
        // The cipher must already be initialized for decryption with the key used when the value
        // was stored; decryptBase64 receives the stored Base64 text as read.
        return KeyStoreManager.decryptBase64(cipher, encryptedAuthString)
    }

    /**
     * Credentials count as stored when either the PIN or the password entry exists; for userID
     * "u1" the keys checked are "u1_PIN" and "u1_PWD". An empty string still counts, since only
     * null is tested.
     */
    fun hasStoredCredentials(userID: String): Boolean {
        val pinPref = String.format("%s_%s", userID, "PIN")
        val pwdPref = String.format("%s_%s", userID, "PWD")
        val pinPrefValue = mSharedPrefs.getString(pinPref, null)
        val pwdPrefValue = mSharedPrefs.getString(pwdPref, null)
        return pinPrefValue != null || pwdPrefValue != null
    }

    /**
     * For FED2 the check looks for a non-empty entry under the user auth alias that the store
     * methods write. Any other auth type falls back to the PIN/password check and ignores
     * authType.
     */
    fun hasCredentials(userId: String, authType: String) = if (authType == "FED2") {
        val alias =
            KeyStoreManager.buildUserAuthAlias(
                userId,
                "FED2"
            )
        val value = mSharedPrefs.getString(alias, null)
        value != null && value.isNotEmpty()
    } else {
        hasStoredCredentials(userId)
    }

    companion object CryptoHelper {
        /**
         * Produces a fresh 128-bit AES key on each call, so every storeEncryptedData call writes a
         * new blob and a new wrapped key.
         */
        fun generateAesKey(): SecretKey {
            val keyGen = KeyGenerator.getInstance("AES")
            keyGen.init(128)
            return keyGen.generateKey()
        }

        /**
         * Sets up the AES cipher from raw key bytes. Because the IV is built identically on every
         * call, a cipher set up here for decryption matches one set up for encryption with the
         * same key.
         */
        fun initCipher(cipher: Cipher, mode: Int, rawKey: ByteArray) {
            val secretKeySpec = SecretKeySpec(rawKey, "AES")
            val ivParameterSpec = IvParameterSpec(ByteArray(16))
            cipher.init(mode, secretKeySpec, ivParameterSpec)
        }

        /**
         * Belongs to the companion, so it can be shown without an instance. The dialog is not
         * cancelable, so the user must choose either cancel or the settings button.
         */
        fun showAdjustSettingsDialog(context: Context, localizationManager: LocalizationManager) {
            AlertDialog.Builder(context)
                .setTitle(localizationManager.getResourceString(key = "AND_adjustBiometricSettings", defaultResourceId = ColorIds.adjustBiometricSettings))
                .setMessage(localizationManager.getResourceString(key = "AND_samsungFaceErrorPrompt", defaultResourceId = ColorIds.samsungFaceErrorPrompt))
                .setCancelable(false)
                .setNegativeButton(
                    localizationManager.getResourceString(key = "AND_cancel", defaultResourceId = ColorIds.cancel),
                    ::dismiss
                )
                .setPositiveButton(
                    localizationManager.getResourceString(key = "AND_adjustSettings", defaultResourceId = ColorIds.adjustSettings),
                    { dialog, _ ->
                        openSecuritySettings(context, dialog)
                    }
                )
                .create()
                .show()
        }

        /**
         * Closes the dialog before launching the system security settings screen from the given
         * context.
         */
        private fun openSecuritySettings(context: Context, dialog: DialogInterface) {
            dialog.dismiss()
            val intent = Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
            context.startActivity(intent, null)
        }

        private fun dismiss(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Generate an AES-128 key and encrypt the data with it, stored under the FED blob key.
     * Encrypt the AES key with the RSA key of the alias and store it under the user auth key.
     */
    fun storeEncryptedData(dataToEncrypt: String, userId: String, authMode: String) {
        // The RSA alias depends on both the user and the auth mode, so each mode has its own
        // keystore key.
        val keyAlias = KeyStoreManager.buildKeyAlias("com.galratra.android", userId, authMode)

        Logger.debug("BiometricManager", "RSA Key Alias = $keyAlias")

        val aesKey = CryptoHelper.generateAesKey()

        // dagger Lazy returns the same instance on every get(), so the cipher initialized here is
        // the one passed to encryptAndStore below.
        val cipher = aesCipher.get()
        CryptoHelper.initCipher(cipher, Cipher.ENCRYPT_MODE, aesKey.encoded)

        // Generated Blob
        val fedBlob = String.format("fed-blob-%s", userId)
        val fedBlobBytes = dataToEncrypt.toByteArray(Charsets.UTF_8)
        encryptAndStore(fedBlob, fedBlobBytes, aesCipher.get())

        // Generated Key
        mAdpKeyStoreManager.initCipherForEncryption(keyAlias, rsaCipher.get())
        // The wrapped AES key goes under the user auth alias, the entry that hasCredentials checks
        // for FED2 and that loadFedBlob reads first.
        val userAuthPrefsKey = KeyStoreManager.buildUserAuthAlias(userId, authMode)
        // rsaCipher.get() yields the cipher just initialized for encryption above; the raw AES key
        // bytes are encrypted, not a string.
        encryptAndStore(userAuthPrefsKey, aesKey.encoded, rsaCipher.get())
    }

    /**
     * Encrypt the data with the given cipher, initialized with the RSA key of the alias,
     * and store it in shared preferences
     */
    fun storeBiometricData(cipher: Cipher, biometricData: String, userId: String, authMode: String) {
        // Unlike storeEncryptedData, there is no AES layer here: the value itself is encrypted
        // with the keystore cipher and written under the user auth alias, replacing any previous
        // entry.
        val keyAlias = KeyStoreManager.buildKeyAlias("com.galratra.android", userId, authMode)
        mAdpKeyStoreManager.initCipherForEncryption(keyAlias, cipher)
        val userAuthPrefsKey = KeyStoreManager.buildUserAuthAlias(userId, authMode)
        encryptAndStore(userAuthPrefsKey, biometricData.toByteArray(Charsets.UTF_8), cipher)
    }

    /**
     * Failures are silent to callers. A blank Base64 result skips the save, and
     * IllegalBlockSizeException or BadPaddingException is logged and swallowed, leaving the
     * previous preference value in place. Other exceptions propagate.
     */
    private fun encryptAndStore(sharedPrefsKey: String, data: ByteArray, cipher: Cipher) {
        Logger.debug("BiometricManager", "encryptBiometricDataAndSaveToSharedPrefs() biometricData = $data")
        try {
            val encryptedAuthString = KeyStoreManager.encryptToBase64(cipher, data)
            if (encryptedAuthString.isBlank()) {
                return
            }
            saveEncryptedString(sharedPrefsKey, encryptedAuthString)
            Logger.debug("BiometricManager", "Successfully saved encrypted auth string: $encryptedAuthString")
        } catch (e: IllegalBlockSizeException) {
            Logger.error(
                "BiometricManager",
                "Error encrypting String. " +
                    "Save to prefs was aborted!",
                e
            )
        } catch (e: BadPaddingException) {
            Logger.error(
                "BiometricManager",
                "Error encrypting String. " +
                    "Save to prefs was aborted!",
                e
            )
        }
    }

    @Throws(BiometricException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun loadFedBlob(cipher: Cipher, userId: String, authMode: String): String {
        // Reverses storeEncryptedData. The passed cipher must already be initialized for
        // decryption with the RSA key, and it unwraps the AES key stored under the user auth
        // alias.
        val userAuthPrefsKey = KeyStoreManager.buildUserAuthAlias(userId, authMode)
        val encryptedAuthString: String? = mSharedPrefs.getString(userAuthPrefsKey, null)
        if (encryptedAuthString == null) {
            throw BiometricException("Null returned from SharedPreferences.")
        }
        val decodeEncryptedPassword = Base64.decode(encryptedAuthString, Base64.NO_WRAP)

        // doFinal may throw BadPaddingException or IllegalBlockSizeException; these are declared
        // above and reach the caller directly.
        val decodedAesKey = cipher.doFinal(decodeEncryptedPassword)

        val cryptoAesCipher = aesCipher.get()
        // initCipher builds the IV the same way it did for encryption, so the unwrapped key is all
        // that is needed to decrypt the blob.
        CryptoHelper.initCipher(cryptoAesCipher, Cipher.DECRYPT_MODE, decodedAesKey)

        val fedBlob = String.format("fed-blob-%s", userId)
        // aesCipher.get() returns the instance just initialized for decryption. A missing fed-blob
        // entry raises BiometricException from getUnencryptedString.
        return getUnencryptedString(fedBlob, aesCipher.get())
    }

    fun removeFedKey(userId: String) {
        // Removes only the keystore entry; the FED2 preference is removed separately by
        // removeFedPreference.
        mAdpKeyStoreManager.deleteTaggedEntry(userId, "FED2")
    }

    fun removeFedPreference(userId: String) {
        val pref = KeyStoreManager.buildUserAuthAlias(userId, "FED2")
        // After this, hasCredentials reports false for FED2; the fed-blob entry is left in place.
        mSharedPrefs.edit {
            remove(pref)
        }
    }

    /**
     * Display biometric prompt for saved FED key
     */
    @Throws(BiometricException::class)
    suspend fun displayBiometricAuthFederatedPrompt(
        activity: Activity,
        userId: String,
        authMode: String,
        title: String? = null,
        subtitle: String? = null,
        description: String? = null
    ): Any {
        // Always uses rsaCipher rather than a caller-supplied cipher, unlike
        // displayBiometricAuthPrompt.
        val rsaAlias = KeyStoreManager.buildKeyAlias("com.galratra.android", userId, authMode)

        val cipher = rsaCipher.get()
        val keyCreated = mAdpKeyStoreManager.initCipherForDecryption(rsaAlias, cipher)
        // A false result means the key could not be used. The user's stored credentials are
        // cleared and the enrollment dialog is shown before throwing, but biometricDeleted stays
        // false on this path.
        if (!keyCreated) {
            mAdpKeyStoreManager.deleteUserCredentials(userId)
            showEnrollDialog(activity)
            throw BiometricException("Cipher failed to initialize")
        }
        // rsaCipher.get() returns the instance initialized for decryption above, and isFederated
        // is fixed to true.
        return showAuthPrompt(activity, rsaCipher.get(), userId, authMode, true, title, subtitle, description)
    }

    /**
     * Display biometric prompt for the saved key of the given auth mode
     */
    suspend fun displayBiometricAuthPrompt(
        activity: Activity,
        cipher: Cipher,
        userId: String,
        authMode: String,
        isFederated: Boolean,
        title: String? = null,
        subtitle: String? = null,
        description: String? = null
    ): Any {
        val rsaAlias = KeyStoreManager.buildKeyAlias("com.galratra.android", userId, authMode)

        // The caller's cipher is initialized in place and then handed to showAuthPrompt.
        val keyCreated = mAdpKeyStoreManager.initCipherForDecryption(rsaAlias, cipher)
        if (!keyCreated) {
            mAdpKeyStoreManager.deleteUserCredentials(userId)
            showEnrollDialog(activity)
            val biometricException = BiometricException("Cipher did not initialize!")
            // Marks the exception so its toJson reports biometricDeleted as true, matching the
            // credential deletion just done.
            biometricException.biometricDeleted = true
            throw biometricException
        }
        return showAuthPrompt(activity, cipher, userId, authMode, isFederated, title, subtitle, description)
    }

    fun resetSplashFlag() {
        mSharedPrefs.edit {
            // The count is written as the string "0", so it has to be read back with getString.
            putBoolean("splashFlag", false)
            putString("splashFlagCount", "0")
        }
    }

    /**
     * Copies stashed PIN and password values back to their live keys, for example "u1_PIN_STASHED"
     * to "u1_PIN" for userID "u1". It then deletes the stashed entries whether or not the copy
     * succeeded.
     */
    fun restoreStashedCredentials(userID: String) {
        val pinStashPref =
            String.format("%s_%s_STASHED", userID, "PIN")
        val pwdStashPref =
            String.format("%s_%s_STASHED", userID, "PWD")
        val PIN = mSharedPrefs.getString(pinStashPref, null)
        val PWD = mSharedPrefs.getString(pwdStashPref, null)
        var saveResult = false
        if (PIN != null) {
            val editor = mSharedPrefs.edit()
            editor.putString(
                String.format("%s_%s", userID, "PIN"),
                PIN
            )
            // commit is synchronous and returns whether the write succeeded, which saveResult
            // collects.
            saveResult = editor.commit()
        }
        if (PWD != null) {
            val editor = mSharedPrefs.edit()
            editor.putString(
                String.format("%s_%s", userID, "PWD"),
                PWD
            )
            // saveResult is true if either commit succeeded, so an exception is recorded only when
            // every attempted write failed.
            saveResult = saveResult or editor.commit()
        }
        // Reached whenever nothing was written; the branches below separate the case with nothing
        // to restore from the case where the writes failed.
        if (!saveResult) {
            if (PIN == null && PWD == null) {
                // If neither one is saved, no need for a crash report
                Logger.debug("BiometricManager", "Did not save UserAuth to shared preferences, no stashed key")
            } else {
                Logger.recordException("BiometricManager", RuntimeException("Failed to save UserAuth to shared preferences"))
            }
        }
        mSharedPrefs.edit {
            remove(pinStashPref)
            remove(pwdStashPref)
        }
    }

    private fun saveEncryptedString(sharedPrefsKey: String, encryptedAuthString: String) {
        // The edit extension applies asynchronously by default, unlike the commit calls in
        // restoreStashedCredentials.
        mSharedPrefs.edit {
            putString(sharedPrefsKey, encryptedAuthString)
        }
    }

    /**
     * Shown when the keystore key cannot be initialized; its only button is a dismiss action
     * labelled with the enter-password string.
     */
    private fun showEnrollDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(mLocalizationManager.getResourceString(key = "AND_fingerprintLogin", defaultResourceId = ColorIds.fingerprintLogin))
            .setMessage(mLocalizationManager.getResourceString(key = "AND_newFingerprintEnrolled", defaultResourceId = ColorIds.newFingerprintEnrolled))
            .setNegativeButton(
                mLocalizationManager.getResourceString(key = "M03-GLB-30-enterPassword", defaultResourceId = ColorIds.enterPassword),
                ::onDismiss
            )
            .create()
            .show()
    }

    private fun onDismiss(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    protected fun getKeyStoreManager(): KeyStoreManager {
        return mAdpKeyStoreManager
    }

    protected fun getLocalizationManager(): LocalizationManager {
        return mLocalizationManager
    }
}
