/*
 * Judges incoming PCM16 audio chunk by chunk with a native voice SDK: it finds when voice starts
 * and ends, totals speech and overall length, and measures loudness. setSampleRate must come
 * first. It installs the decoded license and builds the SNR computer, the speech summary engine
 * and its stream from on-device init data. Until that succeeds, processSamples only returns
 * NotStarted. Each chunk is fed into the one shared stream, and the voiceStarted and voiceEnded
 * flags let each event be reported at most once until reset(). release() closes the native objects
 * for good.
 */
package com.lanlazo.misnap.voice

import android.content.Context
import android.util.Base64
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.voice.VoiceQualityEvaluator.DetectionResult.Processed.Event.Timestamp
import com.lanlazo.misnap.voice.VoiceQualityEvaluator.DetectionResult.Processed.Event.VoiceEnded
import com.lanlazo.misnap.voice.VoiceQualityEvaluator.DetectionResult.Processed.Event.VoiceStarted
import com.lanlazo.misnap.voice.VoiceQualityEvaluator.DetectionResult.Processed.SpeechSummary
import initdata.InitDataProvider
import java.io.File
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.roundToInt
import net.idrnd.android.extra.MiSnapLicense
import net.idrnd.voicesdk.common.VoiceSdkEngineException
import net.idrnd.voicesdk.media.SNRComputer
import net.idrnd.voicesdk.media.SpeechSummaryEngine
import net.idrnd.voicesdk.media.SpeechSummaryStream

internal class VoiceQualityEvaluator(
    context: Context,
    private val settings: MiSnapSettings.Voice,
    license: String
) {
    /**
     * Decoded once at construction, so malformed Base64 makes the constructor throw rather than
     * init().
     */
    private val license = String(Base64.decode(license, Base64.DEFAULT), Charsets.UTF_8)
    /**
     * Holds the application context, so keeping it for InitDataProvider does not hold on to the
     * caller's Activity.
     */
    private val context = context.applicationContext

    /**
     * Assigned only inside initSnrComputer and initSpeechSummary; processSamples relies on the
     * initialized flag before touching them.
     */
    private lateinit var snrComputer: SNRComputer
    private lateinit var speechSummaryEngine: SpeechSummaryEngine
    private lateinit var speechSummaryStream: SpeechSummaryStream

    /**
     * Stays 0 until setSampleRate; it fixes the stream's rate and turns event times into byte
     * indices.
     */
    private var sampleRate: Int = 0
    private var initialized: Boolean = false

    // Once an event has been reported, it is not fetched again on later processSamples() calls
    private var voiceStarted: Boolean = false
    private var voiceEnded: Boolean = false

    /**
     * Kept apart from initialized so reset() after release() never touches a closed stream.
     */
    private var released: Boolean = false

    /**
     * Returns normally even when setup fails; initialized then stays false. Only the fatal license
     * messages escape, as LicenseException.
     */
    @Throws(LicenseException::class)
    fun setSampleRate(sampleRate: Int) {
        this.sampleRate = sampleRate
        initialized = init()
    }

    fun processSamples(pcm16Samples: ShortArray): DetectionResult {
        if (!initialized) {
            return DetectionResult.Failure(error = DetectionResult.Failure.ErrorReason.NotStarted)
        }

        if (pcm16Samples.isEmpty()) {
            return DetectionResult.Failure(error = DetectionResult.Failure.ErrorReason.EmptyInput)
        }

        val accumulatedTotalLength: Float
        val accumulatedSpeechLength: Float
        val backgroundLength: Float
        val voiceStartedEvent: VoiceStarted?
        val voiceEndedEvent: VoiceEnded?
        val isVoice: Boolean

        try {
            speechSummaryStream.addSamples(pcm16Samples)

            // Both totals add up over every chunk since the last reset and are truncated to Int in
            // the result.
            accumulatedTotalLength = speechSummaryStream.totalSpeechInfo.totalLengthMs
            accumulatedSpeechLength = speechSummaryStream.totalSpeechInfo.speechLengthMs
            backgroundLength = speechSummaryStream.getCurrentBackgroundLength()

            voiceStartedEvent = findVoiceStart(speechSummaryStream)

            // An end is reported only after a start, only once, only after more than 500 ms of
            // speech in total, and only while the current background run is longer than the
            // configured silence limit. For example, 600 ms of speech followed by background past
            // the limit fires it.
            voiceEndedEvent = if (voiceStarted &&
                !voiceEnded &&
                accumulatedSpeechLength > 500 &&
                backgroundLength > settings.advanced.getMaxSilenceLength()
            ) {

                // Set before the lookup, so if findVoiceEnd finds no event and EngineError is
                // returned, the end is not tried again on later chunks.
                voiceEnded = true
                findVoiceEnd(speechSummaryStream) ?: return DetectionResult.Failure(
                    error = DetectionResult.Failure.ErrorReason.EngineError
                )
            } else {
                null
            }

            // Only decides whether computeAmplitude may re-measure quiet audio with the higher
            // boost.
            isVoice = speechSummaryStream.speechEvents.any { it.isVoice }
        } catch (e: VoiceSdkEngineException) {
            return DetectionResult.Failure(error = DetectionResult.Failure.ErrorReason.EngineError)
        }

        return DetectionResult.Processed(
            SpeechSummary(
                accumulatedSpeechLength = accumulatedSpeechLength.toInt(),
                accumulatedTotalLength = accumulatedTotalLength.toInt(),
                currentAverageAmplitude = computeAmplitude(
                    pcm16Samples = pcm16Samples,
                    isVoice = isVoice,
                    amplitudeBoost = AmplitudeBoost.DEFAULT
                )
            ),
            voiceStartedEvent,
            voiceEndedEvent
        )
    }

    /**
     * Measures only the given samples, not the stream; engine errors give 0.
     */
    fun computeSnr(pcm16Samples: ShortArray): Float {
        return try {
            snrComputer.compute(pcm16Samples, sampleRate)

        } catch (e: VoiceSdkEngineException) {
            0f
        }
    }

    /**
     * A one-off summary of the given samples, apart from the stream's running totals; engine
     * errors give 0.
     */
    fun speechLengthMs(pcm16Samples: ShortArray): Int {
        return try {
            speechSummaryEngine.getSpeechSummary(pcm16Samples, sampleRate).speechInfo.speechLengthMs.roundToInt()
        } catch (e: VoiceSdkEngineException) {
            0
        }
    }

    /**
     * Clears the stream's totals and both event flags, so the next chunk starts a new utterance;
     * the guard skips a stream never built or already closed.
     */
    fun reset() {
        if (!released && ::speechSummaryStream.isInitialized) {
            speechSummaryStream.reset()
        }

        voiceStarted = false
        voiceEnded = false
    }

    /**
     * Closes the native objects only if setup succeeded and they are still open, so further calls
     * do nothing more.
     */
    fun release() {
        if (!released && initialized) {
            snrComputer.close()
            speechSummaryStream.close()
            speechSummaryEngine.close()
        }
        voiceStarted = false
        voiceEnded = false
        initialized = false
        released = true
    }

    @Throws(LicenseException::class)
    private fun init(): Boolean {
        try {
            MiSnapLicense.setLicense(license)
        } catch (e: Exception) {
            return false
        }

        val dataDir = runCatching {
            InitDataProvider(context).getInitDataDir()
        }.getOrNull() ?: return false

        return initSnrComputer(dataDir) && initSpeechSummary(dataDir)
    }

    @Throws(LicenseException::class)
    private fun initSnrComputer(dataDir: File): Boolean {
        return try {
            // Model data is looked up under a subfolder of the directory that InitDataProvider
            // returns.
            val snrDataDir = File(dataDir, "media_init_data/snr_computer")
            snrComputer = SNRComputer(snrDataDir.toString())
            true
        } catch (e: Exception) {
            // Only the four messages in isFatalLicenseError are escalated; any other error counts
            // as a plain setup failure.
            if (e.isFatalLicenseError()) {
                throw LicenseException(e.message!!)
            } else {
                false
            }
        }
    }

    @Throws(LicenseException::class)
    private fun initSpeechSummary(dataDir: File): Boolean {
        return try {
            val summaryDataDir = File(dataDir, "media_init_data/speech_summary")
            speechSummaryEngine = SpeechSummaryEngine(summaryDataDir.toString())
            // The stream is bound to sampleRate when created, so a new rate needs a new init().
            speechSummaryStream = speechSummaryEngine.createStream(sampleRate)
            true
        } catch (e: Exception) {
            if (e.isFatalLicenseError()) {
                throw LicenseException(e.message!!)
            } else {
                false
            }
        }
    }

    /**
     * Goes through all speech events and returns the first that is "voice", or null if nothing found
     * or if the voice start has already been reported.
     */
    private fun findVoiceStart(speechSummaryStream: SpeechSummaryStream): VoiceStarted? {
        if (voiceStarted) return null
        val voiceEvent = speechSummaryStream.totalSpeechSummary.speechEvents.firstOrNull { it.isVoice }
        if (voiceEvent != null) {
            voiceStarted = true
            // index is AudioUtil's byte count for the event's start time at sampleRate; time is
            // that start truncated to Int.
            return VoiceStarted(
                timestamp = Timestamp(
                    index = AudioUtil.getAudioBytesCount(voiceEvent.audioInterval.startTime, sampleRate),
                    time = voiceEvent.audioInterval.startTime.toInt()
                )
            )
        }

        return null
    }


    /**
     * Finds the last event, regardless of whether it is voice or not, or null if there are no events.
     */
    private fun findVoiceEnd(speechSummaryStream: SpeechSummaryStream): VoiceEnded? {
        // Uses the end of the last event, which may be background rather than voice.
        return speechSummaryStream.totalSpeechSummary.speechEvents.lastOrNull()?.let {
            VoiceEnded(
                timestamp = Timestamp(
                    index = AudioUtil.getAudioBytesCount(it.audioInterval.endTime, sampleRate),
                    time = it.audioInterval.endTime.toInt()
                )
            )
        }
    }

    /**
     * Average boosted amplitude normalized to 0..1; quiet voice is measured again with the higher boost.
     */
    private fun computeAmplitude(
        pcm16Samples: ShortArray,
        isVoice: Boolean,
        amplitudeBoost: AmplitudeBoost
    ): Float {
        if (pcm16Samples.isEmpty()) return 0f

        // Converts decibels into a linear gain: 25 dB gives about 17.78 and 50 dB gives about
        // 316.2.
        val factor = 10.0.pow(amplitudeBoost.decibels / 20.0)
        // Each boosted magnitude is clipped to 32767. For example, 1000 × 17.78 gives 17782, while
        // 3000 × 17.78 gives 53340 and is clipped to 32767.
        val sum = pcm16Samples.sumOf { sample ->
            (sample.toInt().absoluteValue * factor).toInt().coerceAtMost(Short.MAX_VALUE.toInt())
        }
        // Integer mean divided by 32767, so the result stays within 0..1. For example, samples
        // boosted to 17782 and 32767 give 50549 / 2 = 25274, and 25274 / 32767 ≈ 0.771.
        val amplitude = (sum / pcm16Samples.size).toFloat() / Short.MAX_VALUE

        // Recurses at most once, because HIGH never recurses again.
        return if (isVoice && amplitude < 0.1f && amplitudeBoost != AmplitudeBoost.HIGH) {
            computeAmplitude(
                pcm16Samples = pcm16Samples,
                isVoice = isVoice,
                amplitudeBoost = AmplitudeBoost.HIGH
            )
        } else {
            amplitude
        }
    }

    private enum class AmplitudeBoost(val decibels: Int) {
        DEFAULT(25),
        HIGH(50)
    }

    /**
     * Matches on the exact engine message text; any other wording is treated as non-fatal.
     */
    private fun Exception.isFatalLicenseError(): Boolean {
        return when (message) {
            "Feature Invalid",
            "License Signature Invalid",
            "Application Package Invalid",
            "License Disabled" -> true
            else -> false
        }
    }

    /**
     * Every processSamples call returns one of these two subclasses.
     */
    internal sealed class DetectionResult {
        internal data class Processed(
            val summary: SpeechSummary,
            val voiceStartedEvent: VoiceStarted?,
            val voiceEndedEvent: VoiceEnded?
        ) : DetectionResult() {
            data class SpeechSummary(
                val accumulatedSpeechLength: Int,
                val accumulatedTotalLength: Int,
                val currentAverageAmplitude: Float
            )

            sealed class Event {
                data class VoiceStarted(val timestamp: Timestamp) : Event()
                data class VoiceEnded(val timestamp: Timestamp) : Event()

                data class Timestamp(
                    val index: Int,
                    val time: Int
                )
            }
        }

        /**
         * NotStarted means setup has not succeeded, EmptyInput means a zero-length chunk, and
         * EngineError means the SDK threw or no event was found for the end.
         */
        internal data class Failure(val error: ErrorReason) : DetectionResult() {
            sealed class ErrorReason {
                object EngineError : ErrorReason()
                object NotStarted : ErrorReason()
                object EmptyInput : ErrorReason()
            }
        }
    }
}
