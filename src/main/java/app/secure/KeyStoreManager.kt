/*
 * Manages RSA key pairs in a KeyStore for user-scoped credentials, each stored under an alias made
 * of an app ID, a user ID and an auth mode joined by dots. Encryption initializes a Cipher with
 * the public key taken from the alias's certificate, and first generates a new auth-bound pair if
 * the alias is missing. Decryption initializes it with the stored private key. The companion
 * helpers take an initialized Cipher, run it and move the bytes through Base64. The delete methods
 * remove single, tagged or all entries, logging keystore errors instead of throwing.
 */
package app.secure

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64

import app.device.getDeviceToken
import app.logging.AppLogger

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

import kotlin.TypeCastException

class KeyStoreManager(
    private val mKeyStore: KeyStore,
    private val mMasterKeyAlais: String
) {

    /**
     * Returns true only when a private key exists under keyAlias and the cipher accepted it. A
     * missing alias, a non-private key or a keystore lookup error gives false. A permanently
     * invalidated key is deleted and also gives false, so a later initCipherForEncryption finds no
     * alias and generates a fresh pair. Any other InvalidKeyException is rethrown as
     * RuntimeException.
     */
    fun initCipherForDecryption(keyAlias: String, cipher: Cipher): Boolean {
        AppLogger.info(TAG, "initCipherForSymmetricDecryption keyAlias = $keyAlias")
        var initialized = false
        try {
            val key = mKeyStore.getKey(keyAlias, null) as? PrivateKey
            if (key != null) {
                try {
                    // KeyPermanentlyInvalidatedException extends InvalidKeyException, so this
                    // inner catch takes it first and the outer InvalidKeyException handler only
                    // sees other key failures.
                    cipher.init(Cipher.DECRYPT_MODE, key)
                    initialized = true
                } catch (e: KeyPermanentlyInvalidatedException) {
                    // This may happen if the user enrolls a new fingerprint.
                    // We remove the key from the keyStore.
                    AppLogger.info(TAG, "User invalidated the key by adding another fingerprint.")
                    mKeyStore.deleteEntry(keyAlias)
                }
            }
        } catch (e: InvalidKeyException) {
            AppLogger.error(TAG, "Could not initialize cipher for decryption! ", e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: KeyStoreException) {
            AppLogger.warning(TAG, "Error getting key from keystore! ", e)
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.warning(TAG, "Error getting key from keystore! ", e)
        } catch (e: UnrecoverableKeyException) {
            AppLogger.warning(TAG, "Error getting key from keystore! ", e)
        } catch (e: TypeCastException) {
            AppLogger.warning(TAG, "Error getting key from keystore! ", e)
        }
        return initialized
    }

    /**
     * Keystore, algorithm, key-spec and provider failures are logged and rethrown as
     * RuntimeException, and a null certificate also ends in RuntimeException.
     */
    fun initCipherForEncryption(keyAlias: String, cipher: Cipher) {
        AppLogger.debug(TAG, "initCipherForSymmetricEncryption keyAlias = $keyAlias")
        try {
            var newlyGeneratedKeyPair = false
            if (!mKeyStore.containsAlias(keyAlias)) {
                // The new pair requires user authentication and, on API 24 and above, is
                // invalidated by a new biometric enrollment.
                generateKeyPair(keyAlias, true)

                newlyGeneratedKeyPair = true
            }
            val cert = mKeyStore.getCertificate(keyAlias)
            // The thrown message records whether the pair was just generated and the total alias
            // count; the aliases are listed only to count them.
            if (cert == null) {
                val aliases = Collections.list(mKeyStore.aliases())
                val msg = String.format(
                    Locale.US,
                    "Null certificate from getCertificate(). Newly generated [%b] Alias count: [%d]",
                    newlyGeneratedKeyPair, aliases.size
                )
                AppLogger.logException(TAG, RuntimeException(msg))
                throw RuntimeException(msg)
            }
            val public = cert.publicKey
            //Pass the public key part of the keyPair to the keyFactory to get a public key instance
            // then initialize the cipher for encryption with the publicKey
            cipher.init(
                Cipher.ENCRYPT_MODE,
                KeyFactory.getInstance(public.algorithm)
                    .generatePublic(X509EncodedKeySpec(public.encoded))
            )
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: KeyStoreException) {
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidKeySpecException) {
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidKeyException) {
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidAlgorithmParameterException) {
            // When the cause is an IllegalStateException, it is rethrown as IllegalStateException
            // carrying only the message and without logging, giving callers a distinct type for
            // that case. Every other one is logged and wrapped.
            if (e.cause is IllegalStateException) {
                throw IllegalStateException(e.message)
            }
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: NoSuchProviderException) {
            AppLogger.logException(TAG, e)
            throw RuntimeException("Failed to init Cipher", e)
        }

    }

    /**
     * Checks for the password alias of userID; for example, userID u1 gives the app ID followed by
     * .u1.PWD. A keystore error is logged and reported as false, so false means either no entry or
     * an unreadable keystore.
     */
    fun hasStoredPassword(userID: String): Boolean {
        val keyAlias =
            buildKeyAlias(appID = "com.galratra.android", userID = userID, authMode = "PWD")
        return try {
            mKeyStore.containsAlias(keyAlias)
        } catch (e: KeyStoreException) {
            AppLogger.error(TAG, "Error checking keyStore for alias - ", e)
            return false
        }
    }

    fun deleteUserCredentials(user: String) {
        // These names use the same dot-joined layout as buildKeyAlias, so they match the alias
        // that hasStoredPassword checks.
        val passwordKey = String.format("%s.%s.PWD", "com.galratra.android", user)
        val pinKey = String.format("%s.%s.PIN", "com.galratra.android", user)
        try {
            mKeyStore.deleteEntry(passwordKey)
        } catch (e: KeyStoreException) {
            AppLogger.info(TAG, "Error deleting password keystore entry.")
        }

        // Each deletion has its own try, so a failure on the password entry still lets the PIN
        // entry be removed.
        try {
            mKeyStore.deleteEntry(pinKey)
        } catch (e: KeyStoreException) {
            AppLogger.info(TAG, "Error deleting pin keystore entry.")
        }
    }

    fun deleteTaggedEntry(user: String, tag: String) {
        val entry = String.format("%s.%s.%s", "com.galratra.android", user, tag)
        try {
            mKeyStore.deleteEntry(entry)
        } catch (e: KeyStoreException) {
            AppLogger.info(TAG, "Error deleting password keystore entry.")
        }
    }

    fun deleteAllEntries(context: Context, deleteWebAuthnEntries: Boolean) {
        try {
            val enumeration = mKeyStore.aliases()
            // A null device token matches no alias, so in that case only the master key alias is
            // protected.
            val deviceToken: String? = getDeviceToken(context)
            var currentAlias: String

            while (enumeration.hasMoreElements()) {
                currentAlias = enumeration.nextElement()
                AppLogger.debug(TAG, "Deleting entry with alias = $currentAlias")

                // skip the device token and master key aliases, unless the
                // 'deleteWebAuthnEntries' flag is true.
                if (!(((deviceToken == currentAlias) || (mMasterKeyAlais == currentAlias)) && !deleteWebAuthnEntries))
                    mKeyStore.deleteEntry(currentAlias)

            }
        } catch (e: KeyStoreException) {
            AppLogger.error(TAG, "Error while deleting all alias entries for KeyStore ", e)
        } catch (e: NullPointerException) {
            AppLogger.error(TAG, "Error while deleting all alias entries for KeyStore ", e)
        }
    }

    companion object {
        private const val TAG = "AppKeyStoreManager"

        fun buildKeyAlias(appID: String, userID: String, authMode: String): String {
            return String.format("%s.%s.%s", appID, userID, authMode)
        }

        /**
         * Expects Base64 without line breaks, as encryptToBase64 produces, and decodes the
         * plaintext bytes as UTF-8. The cipher must already be initialized for decryption.
         */
        internal fun decryptBase64(cipher: Cipher, string: String): String {
            val raw = cipher.doFinal(Base64.decode(string, Base64.NO_WRAP))
            return String(raw, Charsets.UTF_8)
        }

        @Throws(BadPaddingException::class, IllegalBlockSizeException::class)
        internal fun encryptToBase64(cipher: Cipher, bytesToEncrypt: ByteArray): String {
            return Base64.encodeToString(cipher.doFinal(bytesToEncrypt), Base64.NO_WRAP)
        }

        /**
         * Joins with an underscore, unlike buildKeyAlias, so userId u1 and authMode PIN give
         * u1_PIN, a different string from any alias built there.
         */
        internal fun buildUserAuthAlias(userId: String, authMode: String): String {
            return String.format("%s_%s", userId, authMode)
        }

        @Throws(
            InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        /**
         * Creates an RSA pair in AndroidKeyStore usable for both encryption and decryption with
         * PKCS#1 padding, and only after user authentication. invalidateEnrollment is applied only
         * on API 24 and above; older devices ignore it.
         */
        internal fun generateKeyPair(alias: String, invalidateEnrollment: Boolean): KeyPair {
            val builder =
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setUserAuthenticationRequired(true)
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setInvalidatedByBiometricEnrollment(invalidateEnrollment)
            val keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")

            keyGen.initialize(builder.build())

            return keyGen.generateKeyPair()
        }

    }
}
