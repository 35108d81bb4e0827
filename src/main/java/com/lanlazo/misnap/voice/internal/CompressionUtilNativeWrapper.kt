package com.lanlazo.misnap.voice.internal

/**
 * Compresses a recording for the MiSnap server with the native compression library.
 */
internal class CompressionUtilNativeWrapper {
    /** Whether the native library could be loaded. */
    fun isAvailable(): Boolean = try {
        System.loadLibrary("compressionUtil")
        true
    } catch (e: UnsatisfiedLinkError) {
        false
    }

    external fun compress(wav: ByteArray): String?
}
