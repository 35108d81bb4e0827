package com.lanlazo.misnap.nfc.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AesGcmDecryptor is an object that decrypts a base 64 string into a plain text answer so that
 * JSON can be parsed from the answer
 */
class AesGcmDecryptor {
    companion object {
        fun decrypt(keyBytes: ByteArray, input: String): String {

            // The key arrives as Base64 text. Its decoded bytes go through a UTF-8 round trip in
            // getCipher, so they must be valid UTF-8 and 16, 24 or 32 bytes long.
            val keyDecoded: ByteArray = Base64.decode(keyBytes, Base64.DEFAULT)
            val keyDecodedString = String(keyDecoded, Charsets.UTF_8)

            val inputBase64: ByteArray = input.toByteArray()
            // The input is Base64 of the ciphertext with the GCM tag appended. doFinal throws if
            // the tag does not verify.
            val inputDecoded: ByteArray = Base64.decode(inputBase64, Base64.DEFAULT)

            val cipher: Cipher = getCipher(Cipher.DECRYPT_MODE, keyDecodedString)
            val decryptedData: ByteArray = cipher.doFinal(inputDecoded)
            val decrypted = String(decryptedData, Charsets.UTF_8)

            return decrypted
        }

        private fun getCipher(mode: Int, key: String): Cipher {

            val keyBytes = key.toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(keyBytes, "AES")
            // The IV is the first 16 bytes of the key
            val vector = IvParameterSpec(keyBytes.take(16).toByteArray())
            val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")

            cipher.init(mode, secretKey, vector)
            return cipher
        }
    }
}
