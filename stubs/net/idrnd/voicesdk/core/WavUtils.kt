// Stand-in for the ID R&D voice SDK's WAV helper (vendor AAR, not served): reads a WAV header.
package net.idrnd.voicesdk.core

import java.nio.ByteBuffer
import java.nio.ByteOrder

object WavUtils {
    class AudioInfo(val channelsNum: Int, val sampleRate: Int, val samplesNum: Long)

    /** The channel count, sample rate and samples per channel of a PCM WAV file. */
    @JvmStatic
    fun getAudioInfo(wav: ByteArray): AudioInfo {
        val buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        var channels = 0
        var rate = 0
        var bits = 16
        var pos = 12
        while (pos + 8 <= wav.size) {
            val id = String(wav, pos, 4, Charsets.US_ASCII)
            val size = buffer.getInt(pos + 4)
            if (id == "fmt ") {
                channels = buffer.getShort(pos + 10).toInt()
                rate = buffer.getInt(pos + 12)
                bits = buffer.getShort(pos + 22).toInt()
            } else if (id == "data") {
                return AudioInfo(channels, rate, size.toLong() / (channels * bits / 8).coerceAtLeast(1))
            }
            pos += 8 + size
        }
        throw IllegalArgumentException("No data chunk")
    }
}
