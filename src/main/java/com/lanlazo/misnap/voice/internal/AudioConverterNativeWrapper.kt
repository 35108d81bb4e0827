package com.lanlazo.misnap.voice.internal

/**
 * Converts float PCM, as a microphone records it, into 16-bit PCM.
 */
internal class AudioConverterNativeWrapper {
    /** Whether conversion is available. */
    fun a(): Boolean = true

    /** The samples in -1..1 as 16-bit samples, clipped. */
    fun a(samples: FloatArray): ShortArray =
        ShortArray(samples.size) { (samples[it].coerceIn(-1f, 1f) * Short.MAX_VALUE).toInt().toShort() }
}
