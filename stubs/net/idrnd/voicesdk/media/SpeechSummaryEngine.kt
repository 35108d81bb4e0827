// Stand-in for the ID R&D voice SDK's speech engines (vendor AAR and models, not served). Each engine
// checks the licence given to MiSnapLicense when it is created; the vendor's licence signature can't
// be verified here, so every licence is refused. Behind that, speech is found by frame energy:
// 10 ms frames louder than four times the quietest frame's level are voice.
package net.idrnd.voicesdk.media

import net.idrnd.android.extra.MiSnapLicense
import net.idrnd.voicesdk.common.VoiceSdkEngineException
import kotlin.math.log10
import kotlin.math.sqrt

private fun checkLicense() {
    if (MiSnapLicense.license.isNullOrEmpty()) throw VoiceSdkEngineException("Feature Invalid")
    throw VoiceSdkEngineException("License Signature Invalid")
}

private fun frameLevels(samples: ShortArray, sampleRate: Int): List<Double> {
    val frame = (sampleRate / 100).coerceAtLeast(1)
    return (0 until samples.size / frame).map { i ->
        var sum = 0.0
        for (j in i * frame until (i + 1) * frame) sum += samples[j].toDouble() * samples[j]
        sqrt(sum / frame)
    }
}

private fun isVoiceFrame(level: Double, floor: Double) = level > 4 * floor.coerceAtLeast(30.0)

class AudioInterval(val startTime: Long, val endTime: Long)

class SpeechEvent(val isVoice: Boolean, val audioInterval: AudioInterval)

class SpeechInfo(val totalLengthMs: Float, val speechLengthMs: Float)

class SpeechSummary(val speechInfo: SpeechInfo, val speechEvents: List<SpeechEvent>)

private fun summarize(samples: ShortArray, sampleRate: Int): SpeechSummary {
    val levels = frameLevels(samples, sampleRate)
    val floor = levels.minOrNull() ?: 0.0
    val events = mutableListOf<SpeechEvent>()
    levels.forEachIndexed { i, level ->
        val voice = isVoiceFrame(level, floor)
        val last = events.lastOrNull()
        if (last != null && last.isVoice == voice) {
            events[events.size - 1] = SpeechEvent(voice, AudioInterval(last.audioInterval.startTime, (i + 1) * 10L))
        } else {
            events.add(SpeechEvent(voice, AudioInterval(i * 10L, (i + 1) * 10L)))
        }
    }
    val speech = events.filter { it.isVoice }.sumOf { it.audioInterval.endTime - it.audioInterval.startTime }
    return SpeechSummary(SpeechInfo(levels.size * 10f, speech.toFloat()), events)
}

class SpeechSummaryEngine(initDataPath: String) {
    init {
        checkLicense()
    }

    fun getSpeechSummary(samples: ShortArray, sampleRate: Int): SpeechSummary = summarize(samples, sampleRate)

    fun createStream(sampleRate: Int) = SpeechSummaryStream(sampleRate)

    fun close() {}
}

class SpeechSummaryStream internal constructor(private val sampleRate: Int) {
    private var samples = ShortArray(0)
    private var latest = ShortArray(0)

    fun addSamples(chunk: ShortArray) {
        samples += chunk
        latest = chunk
    }

    val totalSpeechSummary: SpeechSummary get() = summarize(samples, sampleRate)

    val totalSpeechInfo: SpeechInfo get() = totalSpeechSummary.speechInfo

    /** The events of the samples added last. */
    val speechEvents: List<SpeechEvent>
        get() {
            val floor = frameLevels(samples, sampleRate).minOrNull() ?: 0.0
            return frameLevels(latest, sampleRate).map { SpeechEvent(isVoiceFrame(it, floor), AudioInterval(0, 10)) }
        }

    /** The length in ms of the silence at the end of the samples. */
    fun getCurrentBackgroundLength(): Float =
        totalSpeechSummary.speechEvents.lastOrNull()?.takeIf { !it.isVoice }
            ?.let { (it.audioInterval.endTime - it.audioInterval.startTime).toFloat() } ?: 0f

    fun reset() {
        samples = ShortArray(0)
        latest = ShortArray(0)
    }

    fun close() {}
}

class SNRComputer(initDataPath: String) {
    init {
        checkLicense()
    }

    /** The ratio in dB of the voice frames' power to the other frames' power. */
    fun compute(samples: ShortArray, sampleRate: Int): Float {
        val levels = frameLevels(samples, sampleRate)
        val floor = levels.minOrNull() ?: return 0f
        val (voice, noise) = levels.partition { isVoiceFrame(it, floor) }
        if (voice.isEmpty() || noise.isEmpty()) return 0f
        val power = { l: List<Double> -> l.sumOf { it * it } / l.size }
        return (10 * log10(power(voice) / power(noise).coerceAtLeast(1.0))).toFloat()
    }

    fun close() {}
}
