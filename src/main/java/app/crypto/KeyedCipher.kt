package app.crypto

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts and decrypts streams with AES-GCM under a given key (the offline punches and the clock
 * files). Each stream starts with its own random IV.
 */
class KeyedCipher private constructor(private val key: Key) {

    fun encryptStream(output: OutputStream): OutputStream {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        output.write(iv)
        return CipherOutputStream(output, cipher)
    }

    fun decryptStream(input: InputStream): InputStream {
        val iv = ByteArray(IV_BYTES)
        var read = 0
        while (read < IV_BYTES) {
            val n = input.read(iv, read, IV_BYTES - read)
            if (n < 0) throw java.io.IOException("Stream ends before its IV")
            read += n
        }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        return CipherInputStream(input, cipher)
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128

        @JvmStatic
        fun fromKey(key: Key): KeyedCipher = KeyedCipher(key)
    }
}
