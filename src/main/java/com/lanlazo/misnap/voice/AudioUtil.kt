/*
 * Converts between 16-bit PCM and WAV byte arrays and turns durations into byte counts and back
 * for 2-byte samples. boostWavVolume reads the format with WavUtils, pulls the samples with
 * extractWavData, scales them in boostPcm16Volume and rebuilds a WAV with pcmToWav. Parsing reads
 * little-endian fields through readExact, readLeInt and findChunk. Writing emits the low byte
 * first. Each output WAV ends with a mibi chunk that holds the optional MiSnapMibiData text after
 * the samples.
 */
package com.lanlazo.misnap.voice

import com.lanlazo.misnap.core.MiSnapMibiData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt
import net.idrnd.voicesdk.core.WavUtils

/**
 * AudioUtil is a utility class for processing PCM and WAV audio data.
 */
object AudioUtil {
    /**
     * Copies until read returns -1, writing only the bytes each read filled, and returns the total
     * copied.
     */
    private fun copyStream(source: InputStream, output: OutputStream, bufferSize: Int): Long {
        val buffer = ByteArray(bufferSize)
        var byteCount = 0L
        var bytesRead: Int
        while (source.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
            byteCount += bytesRead.toLong()
        }
        return byteCount
    }

    /**
     * Boosts the volume of the wavData by the given decibel boost.
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun boostWavVolume(wavData: ByteArray, decibelBoost: Int, misnapMibiData: MiSnapMibiData? = null): ByteArray {
        val audioInfo = WavUtils.getAudioInfo(wavData)
        val pcm16Data = extractWavData(wavData)
        val boostedAudioData = boostPcm16Volume(pcm16Data, decibelBoost)
        // Bits per sample come from the data bytes per sample: 32000 data bytes over 16000 samples
        // gives 2, so 16. With zero samples it falls back to 16.
        return pcmToWav(
            pcmData = boostedAudioData,
            channelCount = audioInfo.channelsNum,
            sampleRate = audioInfo.sampleRate,
            bitsPerSample = if (audioInfo.samplesNum > 0) ((pcm16Data.size / audioInfo.samplesNum).toInt()) * 8 else 16,
            misnapMibiData = misnapMibiData
        )
    }

    @JvmOverloads
    fun pcmToWav(
        pcmData: ByteArray,
        channelCount: Int,
        sampleRate: Int,
        bitsPerSample: Int,
        misnapMibiData: MiSnapMibiData? = null,
    ): ByteArray {
        val wavOut = ByteArrayOutputStream()
        // Pad the mibi data with a space so that it has an even number of bytes.
        var mibiHeader = misnapMibiData?.mibiData ?: ""
        // For example, abc becomes abc followed by a space, and an empty or absent mibi string
        // stays empty.
        if (mibiHeader.length % 2 != 0) {
            mibiHeader += " "
        }

        // Layout: a 44-byte header, then the PCM bytes, then the mibi id, its length and its text.
        wavOut.use { output ->
            writeString(output, "RIFF") // chunk id (RIFF)
            // Written as 44 plus the padded mibi length plus the PCM length, e.g. 44 + 4 + 32000 =
            // 32048.
            writeInt(output, 44 + mibiHeader.length + pcmData.size) // chunk size
            writeString(output, "WAVE") // format (WAVE)
            writeString(output, "fmt ") // subchunk 1 id
            writeInt(output, 16) // subchunk 1 size
            writeShort(output, 1.toShort()) // compression: 1=PCM
            writeShort(output, channelCount.toShort()) // channel count
            writeInt(output, sampleRate) // sample rate
            // E.g. 16000 Hz, mono, 16-bit gives 16000 * 1 * 16 / 8 = 32000 bytes per second and a
            // block align of 2.
            writeInt(output, sampleRate * channelCount * bitsPerSample / 8) // byte rate
            writeShort(output, (channelCount * bitsPerSample / 8).toShort()) // block align
            writeShort(output, bitsPerSample.toShort()) // bits per sample
            writeString(output, "data") // subchunk 2 id
            writeInt(output, pcmData.size) // subchunk 2 size

            copyStream(pcmData.inputStream(), output, 10 * 1024) // Use 10k buffer
            writeString(output, "mibi") // chunk id (mibi)
            writeInt(output, mibiHeader.length) // chunk size
            writeString(output, mibiHeader)
            return wavOut.toByteArray()
        }
    }

    @Throws(IOException::class)
    private fun readExact(stream: InputStream, n: Int): ByteArray {
        // For the ByteArrayInputStreams used here, available() is the number of bytes left. A
        // shortfall throws IllegalArgumentException from require, which findChunk treats as the
        // end of the data.
        val available = stream.available()
        require(available >= n) { "Only $available bytes available, requested $n bytes" }
        val result = ByteArray(n)
        stream.read(result)
        return result
    }

    @JvmOverloads
    fun pcmToWav(
        pcm16Samples: ShortArray,
        channelCount: Int,
        sampleRate: Int,
        bitsPerSample: Int,
        misnapMibiData: MiSnapMibiData? = null,
    ): ByteArray {
        val pcmData = pcm16Samples.toLittleEndianBytes()
        return pcmToWav(
            pcmData = pcmData,
            channelCount = channelCount,
            sampleRate = sampleRate,
            bitsPerSample = bitsPerSample,
            misnapMibiData = misnapMibiData,
        )
    }

    /**
     * Builds the value from four unsigned bytes, least significant first: 0x10 0x00 0x00 0x00
     * gives 16. Too few bytes throws IllegalArgumentException before any byte is read.
     */
    @Throws(IOException::class)
    private fun readLeInt(inputStream: InputStream): Int {
        require(inputStream.available() >= 4) {
            "available: ${inputStream.available()}, requested: ${4}"
        }
        // FYI: `shl` is the Kotlin version of `<<`
        return (
                inputStream.read() +
                        (inputStream.read() shl 8) +
                        (inputStream.read() shl 16) +
                        (inputStream.read() shl 24)
                )
    }

    /**
     * Reads a 4-byte ASCII id and, if it does not match, skips that chunk's declared length. It
     * then returns the body of the matching chunk. If the stream runs short at any point, the
     * result is an empty array.
     */
    @Throws(IOException::class)
    private fun findChunk(inputStream: InputStream, id: String): ByteArray {
        return try {
            // Skip chunks until the one with the requested id is found
            while (readExact(inputStream, 4).toString(Charsets.US_ASCII) != id) {
                readExact(inputStream, readLeInt(inputStream))
            }
            readExact(inputStream, readLeInt(inputStream))
        } catch (e: IllegalArgumentException) { // not enough bytes available in input stream
            byteArrayOf()
        }
    }

    // Converts the samples to little-endian bytes.
    private fun ShortArray.toLittleEndianBytes(): ByteArray {
        // Two bytes per sample, low byte first: -2 (0xFFFE) becomes 0xFE, 0xFF.
        val result = ByteArray(size * 2)
        forEachIndexed { index, sample ->
            result[index * 2] = (sample.toInt() and 0xFF).toByte()
            result[(index * 2) + 1] = ((sample.toInt() shr 8) and 0xFF).toByte()
        }
        return result
    }

    /**
     * check throws IllegalStateException unless the form type is WAVE. The result is the body of
     * the first data chunk, or an empty array if there is none.
     */
    @Throws(IOException::class)
    private fun extractWavData(wavData: ByteArray): ByteArray {
        ByteArrayInputStream(wavData).use { inputStream ->
            // Parse header:
            readExact(inputStream, 4) // RIFF sequence
            readLeInt(inputStream) // fileSize
            val dataType = readExact(inputStream, 4).toString(Charsets.US_ASCII)
            check(dataType == "WAVE") { "Expected format 'WAVE', found $dataType" }

            return findChunk(inputStream, "data")
        }
    }

    /**
     * OutputStream.write(Int) keeps only the low 8 bits, so the shifts give four little-endian
     * bytes: 16 becomes 10 00 00 00.
     */
    private fun writeInt(output: OutputStream, data: Int) {
        output.write(data)
        output.write(data shr 8)
        output.write(data shr 16)
        output.write(data shr 24)
    }

    private fun writeString(output: OutputStream, data: String) {
        for (element in data) {
            output.write(element.code)
        }
    }

    private fun writeShort(output: OutputStream, data: Short) {
        output.write(data.toInt())
        output.write(data.toInt() shr 8)
    }

    fun boostPcm16Volume(pcm16Data: ByteArray, decibelBoost: Int): ByteArray {
        // Turns decibels into an amplitude factor: +6 dB gives about 1.995, -6 dB about 0.501 and
        // 0 dB exactly 1.
        val boostAmount = 10.0.pow((decibelBoost / 20.0))
        val boostedAudioData = ByteArray(pcm16Data.size)
        val byteBuffer = ByteBuffer.wrap(pcm16Data).order(ByteOrder.LITTLE_ENDIAN)
        // The short view covers only whole byte pairs, so for odd-length input the last output
        // byte stays 0.
        val pcmBuffer: ShortBuffer = byteBuffer.asShortBuffer()

        var index = 0

        while (pcmBuffer.hasRemaining()) {
            val amplified = pcmBuffer.get() * boostAmount

            // With +6 dB, a sample of 20000 becomes about 39905 and is clamped to 32767. Values
            // within range are rounded.
            val finalSample = when {
                amplified >= Short.MAX_VALUE -> Short.MAX_VALUE
                amplified <= Short.MIN_VALUE -> Short.MIN_VALUE
                else -> amplified.roundToInt().toShort()
            }

            // Using vals in Little Endian order
            boostedAudioData[index + 1] = ((finalSample.toInt() shr Byte.SIZE_BITS) and 0xFF).toByte()
            boostedAudioData[index] = (finalSample.toInt() and 0xFF).toByte()

            index += 2
        }

        return boostedAudioData
    }

    /**
     * Treats duration as milliseconds at 2 bytes per sample: 1500 ms at 16000 Hz gives 48000.
     * Fractions round up, then an odd count drops by one, so 1 ms at 11025 Hz gives ceil(22.05) =
     * 23, returned as 22. Non-positive inputs give 0.
     */
    fun getAudioBytesCount(duration: Long, sampleRate: Int): Int {
        val bytes = if (duration > 0 && sampleRate > 0) {
            ceil(duration / 1000f * (sampleRate * 2)).toInt()
        } else {
            0
        }
        // Note: To allow streaming, the number of bytes to read needs to be a multiple of 2.
        return if ((bytes % 2) != 0) bytes - 1 else bytes
    }

    /**
     * Inverse of getAudioBytesCount, truncated to whole milliseconds: 32000 bytes at 16000 Hz
     * gives 1000.
     */
    fun getAudioDuration(byteCount: Int, sampleRate: Int): Int =
        if (byteCount > 0 && sampleRate > 0) {
            val bytesInOneSecond = 2f * sampleRate
            ((byteCount / bytesInOneSecond) * 1000).toInt()
        } else {
            0
        }
}
