/*
 * Records microphone audio, feeds each chunk to a voice quality evaluator, and publishes amplitude
 * events plus one final Success or Failure through LiveData. `start` stops any earlier capture,
 * opens a recording and launches a coroutine that gathers PCM and reacts to voice start, voice end
 * and evaluator failures. When voice ends, the speech length is checked first, then the SNR; a
 * passing sample becomes a WAV with optional compressed text. Microphone state changes arrive
 * through an observer and, like every failure here, go through `postError`, which records the
 * error, updates the shared MibiData session and stops capture before publishing.
 */
package com.lanlazo.misnap.voice

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.LifecycleUtil
import com.lanlazo.misnap.core.LiveDataUtil
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.MibiData.VoiceSessionInfo
import com.lanlazo.misnap.voice.MicrophoneWrapper.MicrophoneState
import com.lanlazo.misnap.voice.MicrophoneWrapper.DataStream.MetaData as RecordingFormat
import com.lanlazo.misnap.voice.VoiceQualityEvaluator.DetectionResult
import com.lanlazo.misnap.voice.internal.CompressionUtilNativeWrapper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch

/**
 * Invoke the `MiSnapVoiceProcessor` to record and process voice data in order to validate
 * the voice sample has sufficient length and signal-to-noise ratio (SNR)
 *
 * The MiSnapVoiceProcessor coordinates between the [MicrophoneWrapper] and [VoiceQualityEvaluator]
 * to record user's voice.
 *
 * @param context is used by the VoiceProcessor to access the [MicrophoneWrapper]
 * and [VoiceQualityEvaluator]
 * @param settings is used to check your [MiSnapSettings.voice] settings
 */
class MiSnapVoiceProcessor @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) internal constructor(
    context: Context,
    private val settings: MiSnapSettings,
    private val microphoneWrapper: MicrophoneWrapper,
    private val voiceQualityEvaluator: VoiceQualityEvaluator
) {

    /**
     * Public entry point that builds the default microphone wrapper from the application context
     * and an evaluator from the voice settings and license.
     */
    constructor(
        context: Context,
        settings: MiSnapSettings
    ) : this(
        context = context,
        settings = settings,
        microphoneWrapper = MicrophoneWrapper(context.applicationContext),
        voiceQualityEvaluator = VoiceQualityEvaluator(context, settings.voice, settings.license)
    )

    /**
     * Used when building WAV metadata; the caller's context itself is not kept as a property.
     */
    private val applicationContext: Context = context.applicationContext

    /**
     * Coroutine consuming the current recording; replaced by each start and cancelled by
     * stopCapture.
     */
    private var job: Job? = null

    /**
     * Holds one inner list per start attempt, and recordError appends to the last one. For
     * example, a LowSNR failure followed by a clean retry gives [["Error: LowSNR"], []], which
     * nonEmptyErrors reduces to [["Error: LowSNR"]].
     */
    private val errors = mutableListOf<MutableList<String>>()

    private val resultLive: MutableLiveData<Result> = MutableLiveData()

    private val eventsLive: MutableLiveData<Event> = MutableLiveData()

    /**
     * Bound at declaration; init rebinds it when this instance starts a new session.
     */
    private var session = MibiData.bindSession()

    /**
     * Stored in a field so that release can remove the same instance.
     */
    private val observer = Observer<MicrophoneState> { handleMicrophoneStatus(it) }

    /**
     * Assigned once in init; it is false when the license check throws.
     */
    private val licenseExpired: Boolean

    val events: LiveData<Event> get() = eventsLive

    val result: LiveData<Result> get() = resultLive

    /**
     * Start the [MiSnapVoiceProcessor], which opens the microphone and starts recording
     */
    @JvmOverloads
    fun start(newAudio: Boolean = false) = start(Dispatchers.Default, newAudio)

    /**
     * Takes the dispatcher as a parameter so the coroutine's thread can be chosen by the caller.
     */
    internal fun start(dispatcher: CoroutineDispatcher, newAudio: Boolean = false) {
        // A new audio sequence discards the errors of earlier attempts, so only this sequence is
        // reported.
        if (newAudio) {
            errors.clear()
            addUxpEvent("SVPSR")
        }
        // Opens the error bucket for this attempt.
        errors.add(mutableListOf())

        // Tries are counted only when this class owns the global session.
        if (MibiData.sessionOwner == MiSnapVoiceProcessor::class.java.name) {
            session.metaData.voiceTries++
        }
        setErrorSessionInfo()

        addUxpEvent("SVPSS")

        // Ends any previous recording and job and resets the evaluator before the microphone is
        // opened again.
        stopCapture()

        // `+=` builds a new array for each chunk, so handleVoiceEnded receives all samples since
        // recording began.
        var audioData = shortArrayOf()

        // A null recording is handled inside the coroutine, so that failure is also posted from
        // the dispatcher.
        val recording = microphoneWrapper.startRecording()

        // The dispatcher argument overrides MainScope's main dispatcher, so this loop runs on that
        // dispatcher.
        job = MainScope().launch(dispatcher) {

            if (recording == null) {
                postError(Result.Failure.Reason.Execution)
            } else {
                // `consume` cancels the channel once the loop ends or throws. Handlers that call
                // stopCapture cancel this same job, which ends the loop at its next suspension.
                recording.data.consume {
                    for (it in this) {
                        audioData += it
                        when (val result = voiceQualityEvaluator.processSamples(it)) {
                            is DetectionResult.Processed -> {
                                LiveDataUtil.updateValue(eventsLive, Event(result.summary.currentAverageAmplitude))
                                if (result.voiceStartedEvent != null) {
                                    handleVoiceStarted()
                                }
                                if (result.voiceEndedEvent != null) {
                                    handleVoiceEnded(audioData, recording.metaData)
                                }
                            }
                            is DetectionResult.Failure -> {
                                handleVoiceFailure(result)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a "Cancel" error and releases the session, but unlike release keeps the evaluator
     * and the microphone observer.
     */
    fun cancel() {
        stopCapture()
        recordError("SVPSC")
        releaseSession()
    }

    /**
     * Capture is stopped before the evaluator is released, so the evaluator is no longer fed
     * samples.
     */
    fun release() {
        stopCapture()
        addUxpEvent("SVPRL")
        releaseSession()

        voiceQualityEvaluator.release()
        microphoneWrapper.liveData.removeObserver(observer)
    }

    /**
     * Snapshots the current state as error info; flow may be null here, whereas
     * addVoiceSessionInfo requires it.
     */
    private fun setErrorSessionInfo() {
        session.setErrorSessionInfo(
            VoiceSessionInfo(
                flow = settings.voice.flow?.toSessionFlow(),
                errors = errors.nonEmptyErrors(),
                secondsElapsed = System.currentTimeMillis() - session.metaData.sessionStartTime,
                tryNumber = session.metaData.voiceTries
            )
        )
    }

    /**
     * Success path only; requireFlow is reached only after handleVoiceEnded has confirmed that
     * flow is non-null.
     */
    private fun addVoiceSessionInfo(snr: Float, speechLength: Int) {
        session.setFinalSettings(settings)
        session.addSessionInfo(
            VoiceSessionInfo(
                flow = settings.voice.requireFlow().toSessionFlow(),
                snr = snr,
                speechLength = speechLength,
                errors = errors.nonEmptyErrors(),
                secondsElapsed = System.currentTimeMillis() - session.metaData.sessionStartTime,
                tryNumber = session.metaData.voiceTries
            )
        )
    }

    /**
     * Only license and cancel codes get their own label; every other code, including "EVPVE",
     * becomes "Error".
     */
    private fun mapUxpError(uxpError: String): String {
        return when (uxpError) {
            "EVPLF" -> "LicenseError"
            "SVPSC" -> "Cancel"
            else -> "Error"
        }
    }

    /**
     * Returns null rather than an empty list when no attempt recorded an error.
     */
    private fun List<List<String>>.nonEmptyErrors(): List<List<String>>? {
        val nonEmptyErrors = this.filter { it.isNotEmpty() }
        return if (nonEmptyErrors.isEmpty()) null else nonEmptyErrors
    }

    // Compression result is null when the native library is unavailable or compression fails
    private fun compress(wavBytes: ByteArray): String? = with(CompressionUtilNativeWrapper()) {
        // Availability is checked before calling so that a missing native library yields null.
        if (isAvailable()) try {
            compress(wavBytes)
        } catch (e: Exception) {
            null
        } else null
    }

    /**
     * Length is checked before SNR, so SNR is not computed for short speech. For example, a 2000
     * ms minimum and 1500 ms of speech fails with InsufficientSpeechLength.
     */
    private fun handleVoiceEnded(pcm: ShortArray, metaData: RecordingFormat) {
        addUxpEvent("SVPVE")

        val speechLength = voiceQualityEvaluator.speechLengthMs(pcm)
        addUxpEvent("SVPCL", speechLength.toString())
        if (settings.voice.advanced.getMinSpeechLength() > speechLength) {
            postError(Result.Failure.Reason.InsufficientSpeechLength)
            return
        }

        val snr = voiceQualityEvaluator.computeSnr(pcm)
        addUxpEvent("SVPSN", snr.toString())
        // Checked again here because the init error for a missing flow does not prevent start.
        val voiceSettingsFlow = settings.voice.flow ?: run {
            postError(Result.Failure.Reason.MissingFlow)
            return
        }

        // The minimum depends on the flow. Only a minimum strictly above the SNR fails, so an
        // equal value passes.
        if (settings.voice.advanced.getMinSNR(voiceSettingsFlow) > snr) {
            postError(Result.Failure.Reason.LowSNR)
        } else {
            emitRecording(pcm, metaData, snr, speechLength)
        }
    }

    private fun handleVoiceFailure(voiceFailure: DetectionResult.Failure) {
        // Maps each evaluator error to a public failure reason.
        val reason = when (voiceFailure.error) {
            is DetectionResult.Failure.ErrorReason.NotStarted ->
                Result.Failure.Reason.Initialization
            is DetectionResult.Failure.ErrorReason.EmptyInput ->
                Result.Failure.Reason.InputFormat
            is DetectionResult.Failure.ErrorReason.EngineError ->
                Result.Failure.Reason.Execution
        }
        postError(reason)
    }

    private fun handleVoiceStarted() {
        addUxpEvent("SVPVS")
    }

    /**
     * Builds text such as "Error: LowSNR"; metadata is appended only when data is present.
     */
    private fun recordError(uxpError: String, data: String? = null, metadata: String? = null) {
        if (data != null) {
            addUxpEvent(uxpError, data)
        } else {
            addUxpEvent(uxpError)
        }
        val sb = StringBuilder(mapUxpError(uxpError))
        data?.run {
            sb.append(": ").append(data)
            metadata?.run {
                sb.append(" - ").append(metadata)
            }
        }
        // Creates a bucket if none exists yet, for example when an error is posted from init or
        // cancel is called before any start.
        if (errors.isEmpty()) {
            errors.add(mutableListOf())
        }
        errors.last().add(sb.toString())
    }

    private fun addUxpEvent(event: String, vararg values: String) {
        session.addUxpEvent(event, *values)
    }

    /**
     * Every microphone state delivered here is treated as a failure.
     */
    private fun handleMicrophoneStatus(status: MicrophoneState) {
        val reason = when (status) {
            is MicrophoneState.NoDevice -> Result.Failure.Reason.Initialization
            is MicrophoneState.Stopped -> Result.Failure.Reason.Execution
            is MicrophoneState.Muted -> Result.Failure.Reason.MicrophoneMuted
            is MicrophoneState.NoPermission -> Result.Failure.Reason.Permission
        }

        postError(reason)
    }

    /**
     * Records the error, snapshots session errors and stops capture before publishing, so
     * observers see an already stopped processor.
     */
    private fun postError(reason: Result.Failure.Reason) {
        val recordError = when (reason) {
            is Result.Failure.Reason.License -> "License"
            Result.Failure.Reason.Execution -> "Execution"
            Result.Failure.Reason.Initialization -> "Initialization"
            Result.Failure.Reason.LowSNR -> "LowSNR"
            Result.Failure.Reason.MicrophoneMuted -> "MicrophoneMuted"
            Result.Failure.Reason.Permission -> "Permission"
            Result.Failure.Reason.InputFormat -> "InputFormat"
            Result.Failure.Reason.MissingFlow -> "MissingFlow"
            Result.Failure.Reason.InsufficientSpeechLength -> "InsufficientSpeechLength"
        }
        recordError("EVPVE", recordError)
        setErrorSessionInfo()
        stopCapture()
        LiveDataUtil.updateValue(resultLive, Result.Failure(reason))
    }

    /**
     * Session info is added before toMiSnapMibiData is called, so the metadata passed into the WAV
     * is built after it.
     */
    private fun emitRecording(pcm: ShortArray, metaData: RecordingFormat, snr: Float, speechLength: Int) {
        session.addUxpEvent("SVPSE")
        addVoiceSessionInfo(snr, speechLength)
        val wavBytes = AudioUtil.pcmToWav(
            pcm16Samples = pcm,
            channelCount = metaData.audioChannels,
            sampleRate = metaData.sampleRate,
            bitsPerSample = metaData.bitsPerSample,
            misnapMibiData = MibiData.toMiSnapMibiData(applicationContext)
        )
        stopCapture()
        // `rts` is null when compression is unavailable or throws.
        LiveDataUtil.updateValue(resultLive, Result.Success(wavBytes, licenseExpired, compress(wavBytes)))
    }

    private fun MiSnapSettings.Voice.Flow.toSessionFlow() = when (this) {
        MiSnapSettings.Voice.Flow.ENROLLMENT ->
            VoiceSessionInfo.Flow.Enrollment
        MiSnapSettings.Voice.Flow.VERIFICATION ->
            VoiceSessionInfo.Flow.Verification
    }

    /**
     * Error info is snapshotted before ownership of the session is given up.
     */
    private fun releaseSession() {
        setErrorSessionInfo()
        MibiData.releaseSession(owner = MiSnapVoiceProcessor::class.java.name)
    }

    /**
     * The stop and cancel steps are guarded, so with nothing running only the evaluator reset
     * happens.
     */
    private fun stopCapture() {
        if (microphoneWrapper.isRecording) {
            microphoneWrapper.stopRecording()
        }
        voiceQualityEvaluator.reset()
        job?.run {
            if (isActive) {
                cancel()
            }
        }
    }

    init {
        // A true result means this owner started a new session, which must then be bound.
        if (MibiData.startSession(owner = MiSnapVoiceProcessor::class.java.name, settings = settings)) {
            session = MibiData.bindSession()
        }

        // LiveData keeps this value, so observers added after construction still receive the
        // MissingFlow failure.
        if (settings.voice.flow == null) {
            postError(Result.Failure.Reason.MissingFlow)
        }

        // Any LicenseException in this block, including one from setting the sample rate, is
        // posted as a License failure and leaves licenseExpired false.
        licenseExpired = try {
            microphoneWrapper.metaData?.run {
                voiceQualityEvaluator.setSampleRate(sampleRate)
            }
            LicenseUtil.isExpired(settings.license)
        } catch (e: LicenseException) {
            postError(Result.Failure.Reason.License(e.message ?: ""))
            false
        }

        // Without a lifecycle owner the observer stays registered until release()
        LifecycleUtil.getLifecycleOwner(context)?.let {
            // Bound to the owner's lifecycle, so the observer is removed when that lifecycle is
            // destroyed.
            microphoneWrapper.liveData.observe(it, observer)
        } ?: microphoneWrapper.liveData.observeForever(observer)
    }

    /**
     * Results from the processing flow. Observers should reflect on the `result` of the
     * flow.
     */
    sealed class Result {
        /**
         * Holds the failure reason for an unsuccessful result
         */
        data class Failure(val reason: Reason) : Result() {
            /**
             * Holds the reason for the failed processing flow
             */
            sealed class Reason {
                object Initialization : Reason()
                object Permission : Reason()
                object MicrophoneMuted : Reason()
                object LowSNR : Reason()
                object InsufficientSpeechLength : Reason()
                object Execution : Reason()
                object InputFormat : Reason()
                object MissingFlow : Reason()
                /**
                 * Carries the exception message, or an empty string when the exception has none.
                 */
                data class License(val reason: String) : Reason()
            }
        }

        /**
         * Holds the recorded audio of a successful result
         *
         * @param audio 16-bit PCM wav file
         */
        data class Success(val audio: ByteArray, val licenseExpired: Boolean, val rts: String? = null) : Result()
    }

    /**
     * Voice data/metadata
     *
     * @param amplitude voice amplitude
     */
    data class Event internal constructor(val amplitude: Float)
}
