/*
 * Derives an AES key from a password with PBKDF2-HMAC-SHA256, a fixed salt and 10000 iterations.
 * Because the salt is fixed, the same password always yields the same key.
 */
package app.crypto

import java.security.Key
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Turns a stored password (the punch encryption key string) into an AES key with PBKDF2.
 */
class PasswordKeyDeriver private constructor() {

    fun deriveKey(password: CharArray): Key {
        val spec = PBEKeySpec(password, SALT, ITERATIONS, KEY_BITS)
        val bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return SecretKeySpec(bytes, "AES")
    }

    companion object {
        private val SALT = "galratra.punch".toByteArray()
        private const val ITERATIONS = 10000
        /**
         * 256 bits is 32 key bytes, so the SecretKeySpec is an AES-256 key.
         */
        private const val KEY_BITS = 256

        @JvmStatic
        fun newInstance(): PasswordKeyDeriver = PasswordKeyDeriver()
    }
}
