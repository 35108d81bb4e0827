package com.lanlazo.misnap.nfc.util

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Class used to encrypt a string using a public key
 */
object RsaPublicKeyEncryptor {
    private val validatorWrapper: ValidatorNativeWrapper

    private val validatorLoaded: Boolean

    /**
     * Runs once, on first access to the object. A failed load makes every encrypt call return "".
     */
    init {
        validatorWrapper = ValidatorNativeWrapper()
        validatorLoaded = validatorWrapper.loadValidatorLibrary()
    }

    /**
     * @return true if the native validator library was loaded
     */
    fun getValidatorLoaded() = validatorLoaded

    /**
     * First, it decodes the rsa string from the native SDK. Once that is decoded, it encodes the
     * string and encrypts it using a default 'RSA/ECB/OAEPWithSHA-256AndMGF1Padding' cipher. Once
     * that is completed, it encodes that string into a Base 64 ASCII string that is returned
     *
     * @param data The data to encrypt
     * @return An empty string if the library was not available or encryption failed. Otherwise
     * it returns the encrypted data as a Base 64 String
     */
    fun encrypt(data: String): String {
        if (!validatorLoaded) return ""
        return try {
            // The native bytes are ASCII Base64 of an X.509 SubjectPublicKeyInfo.
            val key: PublicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(
                    Base64.decode(String(validatorWrapper.load(), Charsets.US_ASCII), Base64.DEFAULT)
                ))
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // OAEP with SHA-256 limits the plaintext to the key size minus 66 bytes, so a 2048-bit
            // key takes at most 190 bytes. Longer data throws and returns "". NO_WRAP keeps the
            // output on one line.
            Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }
}
