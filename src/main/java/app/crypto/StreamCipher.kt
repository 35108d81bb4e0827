package app.crypto

import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts and decrypts file streams with AES-GCM under a key made from a text key. Each stream
 * starts with its own random IV; the associated data must be the same to read a stream back.
 */
class StreamCipher private constructor(private val key: SecretKeySpec) {

    fun encryptStream(output: OutputStream, associatedData: ByteArray?): OutputStream {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        associatedData?.let { cipher.updateAAD(it) }
        output.write(iv)
        return CipherOutputStream(output, cipher)
    }

    fun decryptStream(input: InputStream, associatedData: ByteArray?): InputStream {
        val iv = ByteArray(IV_BYTES)
        var read = 0
        while (read < IV_BYTES) {
            val n = input.read(iv, read, IV_BYTES - read)
            if (n < 0) throw java.io.IOException("Stream ends before its IV")
            read += n
        }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        associatedData?.let { cipher.updateAAD(it) }
        return CipherInputStream(input, cipher)
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128

        fun create(textKey: String): StreamCipher =
            StreamCipher(SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(textKey.toByteArray()), "AES"))
    }
}
