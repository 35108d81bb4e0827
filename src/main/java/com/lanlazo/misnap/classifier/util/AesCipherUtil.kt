/*
 * Decrypts a Base64 AES-GCM payload using a key supplied in Base64 form. The key bytes are
 * Base64-decoded and read as UTF-8 text, whose bytes become the AES key. The input is
 * Base64-decoded in full and passed to doFinal, which checks the GCM tag and returns UTF-8
 * plaintext or throws.
 */
package com.lanlazo.misnap.classifier.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipherUtil {
    companion object {
        fun decrypt(keyBytes: ByteArray, input: String) : String {

            // The decoded key text must encode to 16, 24 or 32 UTF-8 bytes, or cipher init throws.
            val decode = Base64.decode(keyBytes, Base64.DEFAULT)
            val key = String(decode, Charsets.UTF_8)
            val ciphertextAndIv = input.toByteArray(Charsets.UTF_8)
            val byteArray = Base64.decode(ciphertextAndIv, Base64.DEFAULT)
            val cipher = createCipher("AES", "AES/GCM/NoPadding", Cipher.DECRYPT_MODE, key)
            val aesDecrypted = cipher.doFinal(byteArray)
            return String(aesDecrypted, Charsets.UTF_8)
        }

        private fun createCipher(algorithm: String, cipherAlgorithm: String, mode: Int, key: String): Cipher {
            val keyBytes = key.toByteArray(Charsets.UTF_8)
            val aesKey = SecretKeySpec(keyBytes, algorithm)
            // The IV is the first 16 key bytes, so no part of the input is read as an IV.
            val iv = keyBytes.take(16).toByteArray()
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance(cipherAlgorithm)
            cipher.init(mode, aesKey, ivSpec)
            return cipher
        }
    }
}
