package app.crypto

import java.io.InputStream
import java.io.OutputStream
import java.security.Key

/**
 * Encrypts and decrypts streams with AES-GCM under a given key (the offline punches and the clock
 * files). Each stream starts with its own random IV.
 */
class KeyedCipher private constructor(key: Key) {

    // The same AES-GCM streams as StreamCipher, with no associated data.
    private val streams = StreamCipher(key)

    fun encryptStream(output: OutputStream): OutputStream = streams.encryptStream(output, null)

    fun decryptStream(input: InputStream): InputStream = streams.decryptStream(input, null)

    companion object {
        @JvmStatic
        fun fromKey(key: Key): KeyedCipher = KeyedCipher(key)
    }
}
