/*
 * Encrypts a string with an RSA public key, whose Base64 X.509 form comes from validator.load(),
 * and returns one Base64 ciphertext for each chunk of the string's bytes, in order. A blank input,
 * an unloaded library or any failure gives an empty list.
 */
package com.lanlazo.misnap.core.encryption

import android.util.Base64
import com.lanlazo.misnap.nfc.util.ValidatorNativeWrapper
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaEncryptor {
    companion object {
        private val validator: ValidatorNativeWrapper = ValidatorNativeWrapper()
        /**
         * Evaluated once, when the companion is first initialized; if false, encrypt returns early
         * and never reads the key.
         */
        val isAvailable: Boolean = validator.loadValidatorLibrary()

        fun encrypt(data: String): List<String> {
            if (!isAvailable) {
                return emptyList()
            }

            if (data.isBlank()) {
                return emptyList()
            }

            return try {
                val keySpecData = String(validator.load())
                val keySpec = X509EncodedKeySpec(Base64.decode(keySpecData, android.util.Base64.DEFAULT));
                val kf = KeyFactory.getInstance("RSA")
                val key = kf.generatePublic(keySpec)

                val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, key)

                // RSA can only encrypt a limited number of bytes per block, so the input is split into chunks
                data
                    .toByteArray()
                    .toList()
                    .chunked(DEFAULT_CHUNK_LIMIT)
                    .map { chunk ->
                        Base64.encodeToString(
                            cipher.doFinal(
                                chunk.toByteArray()
                            ), android.util.Base64.NO_WRAP
                        )
                    }
            } catch (e: Exception) {
                // Errors are swallowed here, so callers cannot tell a failure from blank input.
                emptyList()
            }
        }

        /**
         * For a 2048-bit key, OAEP with SHA-256 allows 256 − 2·32 − 2 = 190 plaintext bytes per
         * block.
         */
        private const val DEFAULT_CHUNK_LIMIT: Int = 190;
    }
}
