/*
 * Picks an input device, records from it on a background coroutine and sends batches of samples to
 * a consumer through a channel, while failures are published as LiveData states. At construction,
 * selectProfile chooses device, encoding and sample rate from the companion's preference lists and
 * writes that choice into the bound session; the init block then sizes the buffers from the
 * profile. startRecording always tears down any earlier run through stopRecording and creates a
 * fresh DataStream. It then builds the AudioRecord on the IO dispatcher and loops in
 * readPCM16Samples or readPCMFloatSamples until the recorder leaves the recording state.
 * stopRecording releases the recorder, cancels the job and the channel, and mutes the microphone
 * again if it was muted before.
 */
package com.lanlazo.misnap.voice

import android.Manifest
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC
import android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET
import android.media.AudioFormat
import android.media.AudioFormat.CHANNEL_IN_MONO
import android.media.AudioFormat.CHANNEL_IN_STEREO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED
import android.media.AudioFormat.ENCODING_PCM_32BIT
import android.media.AudioFormat.ENCODING_PCM_8BIT
import android.media.AudioFormat.ENCODING_PCM_FLOAT
import android.media.AudioManager
import android.media.AudioManager.GET_DEVICES_INPUTS
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanlazo.misnap.core.LiveDataUtil
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.voice.internal.AudioConverterNativeWrapper
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * A one-stop utility class to access the Microphone HAL.
 *
 *
 * The responsibilities of this class:
 * * Cache microphone hardware information in a [MicrophoneProfile]
 * * Create the [MetaData] used to wrap any [DataStream]
 * * Record mic input on the IO dispatcher in a blocking loop, piping all buffers to the data stream.
 * * Track the state of the microphone through [MicrophoneState] and provide it via [liveData]
 * * Populate [MibiData.MicrophoneInfo] to track microphone info in [MibiData.Session]
 * * Ensure the microphone is in a valid state for recording
 */
class MicrophoneWrapper(context: Context) {

    /**
     * Application context, used for the RECORD_AUDIO permission checks in createRecorder and
     * startRecording.
     */
    private val context: Context = context.applicationContext
    /**
     * Must be initialized before profile, because selectProfile writes microphone info into this
     * session during construction.
     */
    private val session = MibiData.bindSession()
    private val audioManager =
        context.applicationContext.getSystemService(AudioManager::class.java)

    /**
     * Only problems are posted here (NoDevice, NoPermission, Muted, Stopped); a successful start
     * posts nothing, so callers use isRecording for that.
     */
    private val liveState = MutableLiveData<MicrophoneState>()

    /**
     * Null when no input device passes all three filters in selectProfile; init then posts
     * NoDevice and startRecording returns null.
     */
    val profile: MicrophoneProfile? = selectProfile()

    /**
     * Mute state seen at construction, refreshed each time buildRecorder runs; stopRecording mutes
     * again when it is true.
     */
    private var wasMuted: Boolean = audioManager.isMicrophoneMute
    /**
     * Evaluated on the first checkMuted call and cached for the wrapper's lifetime; reading it
     * forces the converter to be created.
     */
    private val muted by lazy { converter.a() }

    /**
     * The new wrapper has a() called once before it is handed out, so every use of converter sees
     * it after that call.
     */
    private val converter: AudioConverterNativeWrapper by lazy {
        val wrapper = AudioConverterNativeWrapper()
        wrapper.a()
        wrapper
    }

    val metaData: DataStream.MetaData? =
        profile?.let {
            createMetaData(it)
        }

    /**
     * Byte sizes declared before init with their own initializers, so init's assignments are not
     * overwritten; moving init above these lines would reset them to 0.
     */
    private var minBufferSize = 0
    private var recorder: AudioRecord? = null
    private var recordingJob: Job? = null
    private var dataStream: DataStream? = null
    private var bufferSize = 0

    /**
     * Volatile because stopRecording clears it from the caller's thread while a read loop on the
     * IO dispatcher checks it.
     */
    @Volatile
    private var recording = false

    init {
        if (profile != null) {
            // Bytes per sample: 4 for float, 2 for anything else.
            val pcmSize = when (profile.audioEncoding) {
                AudioFormat.ENCODING_PCM_FLOAT -> 4
                else -> 2
            }

            // Example: 16-bit at 16000 Hz gives ceil(2 * 16000 * 0.032) = 1024 bytes; float at
            // 48000 Hz gives 6144 bytes.
            val idealBufferSize =
                ceil(pcmSize * profile.sampleRate * BUFFER_LENGTH_SECONDS).toInt()
            minBufferSize = AudioRecord.getMinBufferSize(
                profile.sampleRate,
                profile.audioChannel,
                profile.audioEncoding
            )
            // Takes the larger value, e.g. min 1280 and ideal 1024 gives 1280; a negative error
            // code from getMinBufferSize loses to the ideal size.
            bufferSize =
                if (minBufferSize > idealBufferSize) minBufferSize else idealBufferSize
        } else {
            LiveDataUtil.updateValue(liveState, MicrophoneState.NoDevice)
        }
    }

    val liveData: LiveData<MicrophoneState>
        get() = liveState

    /**
     * False when no recorder exists.
     */
    val isRecording: Boolean
        get() = recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING

    private fun checkMuted() = muted

    private fun selectProfile(): MicrophoneProfile? {
        // A device must be one of the listed types and support at least one listed encoding and at
        // least one listed sample rate.
        val matchingDevices = audioManager.getDevices(GET_DEVICES_INPUTS)
            .filter { deviceTypes.contains(it.type) }
            .filter { device ->
                encodings.any { device.encodings.contains(it) }
            }.filter { device ->
                sampleRates.any { device.sampleRates.contains(it) }
            }

        if (matchingDevices.isEmpty()) return null

        // sortedBy is stable, so the last sort is the primary key: device type first, then best
        // encoding index, then best rate index. A wired headset offering only float therefore
        // beats a built-in mic offering 16-bit.
        val selected = matchingDevices
            .sortedBy { device ->
                device.sampleRates.toList().mapNotNull { rate ->
                    sampleRates.indexOf(rate).takeIf { it >= 0 }
                }.firstOrNull()
            }
            .sortedBy { device ->
                device.encodings.toList().mapNotNull { encoding ->
                    encodings.indexOf(encoding).takeIf { it >= 0 }
                }.firstOrNull()
            }
            .sortedBy { device ->
                deviceTypes.indexOf(device.type)
            }.first()

        session.setMicrophoneInfo(
            MibiData.MicrophoneInfo(
                microphoneType = getDeviceTypeName(selected.type),
                sampleRate = sampleRates.first { selected.sampleRates.contains(it) },
                bitDepth = getEncodingName(encodings.first { selected.encodings.contains(it) })
            )
        )

        // Always mono; encoding and rate are the first entries of the preference lists that the
        // device supports, the same values written to the session.
        return MicrophoneProfile(
            selected,
            encodings.first { selected.encodings.contains(it) },
            CHANNEL_IN_MONO,
            sampleRates.first { selected.sampleRates.contains(it) })
    }

    /**
     * Channels are 1 for mono, 2 for stereo and 0 for any other mask. Bits per sample come from
     * ENCODING_PCM_16BIT, so they are 16 whatever the profile's encoding, matching the ShortArray
     * channel.
     */
    private fun createMetaData(profile: MicrophoneProfile): DataStream.MetaData {
        val channels =
            when (profile.audioChannel) {
                CHANNEL_IN_MONO -> 1
                CHANNEL_IN_STEREO -> 2
                else -> 0
            }

        return DataStream.MetaData(
            2, channels, profile.sampleRate, getEncodingBits(ENCODING_PCM_16BIT)
        )
    }

    /**
     * Returns 0 for encodings not listed.
     */
    private fun getEncodingBits(audioEncoding: Int): Int {
        return when (audioEncoding) {
            ENCODING_PCM_8BIT -> 8
            ENCODING_PCM_16BIT -> 16
            ENCODING_PCM_FLOAT -> 32
            ENCODING_PCM_24BIT_PACKED -> 24
            ENCODING_PCM_32BIT -> 32
            else -> 0
        }
    }

    private fun getEncodingName(encoding: Int): String? {
        return when (encoding) {
            ENCODING_PCM_16BIT -> "Pcm16"
            ENCODING_PCM_FLOAT -> "PcmFloat"
            else -> null
        }
    }

    private fun getDeviceTypeName(type: Int): String? {
        return when (type) {
            TYPE_WIRED_HEADSET -> "WiredHeadset"
            TYPE_BUILTIN_MIC -> "BuiltIn"
            else -> null
        }
    }

    /**
     * Returns null and posts NoPermission when RECORD_AUDIO is not granted; otherwise returns
     * buildRecorder's result, which is null without a profile or on a build failure.
     */
    fun createRecorder(): AudioRecord? {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            return buildRecorder()
        } else {
            LiveDataUtil.updateValue(liveState, MicrophoneState.NoPermission)
            return null
        }
    }

    private fun buildRecorder(): AudioRecord? {
        var activeRecorder: AudioRecord? = null

        try {
            // Without a profile this block is skipped, so null is returned without posting any
            // state.
            profile?.let { microphoneProfile ->
                val audioSource =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        audioManager.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED)?.toBoolean() == true
                    )
                        // Unprocessed audio is chosen only on API 24+ when the platform property
                        // reports support; otherwise the voice recognition source is used.
                        MediaRecorder.AudioSource.UNPROCESSED
                    else
                        MediaRecorder.AudioSource.VOICE_RECOGNITION

                val format = AudioFormat.Builder()
                    .setEncoding(microphoneProfile.audioEncoding)
                    .setSampleRate(microphoneProfile.sampleRate)
                    .setChannelMask(microphoneProfile.audioChannel)
                    .build()

                // The recorder's buffer is minBufferSize, not bufferSize; each read call in the
                // loops asks for that same number of bytes.
                val builder =
                    AudioRecord.Builder()
                        .setAudioSource(audioSource)
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(minBufferSize)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    builder.setPrivacySensitive(true)
                }

                val audioRecord = builder.build()

                // The boolean returned by setPreferredDevice is ignored.
                audioRecord.setPreferredDevice(microphoneProfile.audioDeviceInfo)

                // Snapshot taken before unmuting so stopRecording can restore it. If unmuting does
                // not take effect, Muted is posted but the recorder is still returned.
                wasMuted = audioManager.isMicrophoneMute
                if (audioManager.isMicrophoneMute) {
                    audioManager.isMicrophoneMute = false
                    if (audioManager.isMicrophoneMute)
                        LiveDataUtil.updateValue(
                            liveState,
                            MicrophoneState.Muted
                        )
                }

                activeRecorder = audioRecord
            }
        } catch (e: Exception) {
            // Any exception while building posts NoDevice and leaves the result null.
            LiveDataUtil.updateValue(liveState, MicrophoneState.NoDevice)
        }

        return activeRecorder
    }

    fun startRecording(): DataStream? {
        // Releases any previous recorder, job and channel, so only one recording runs per wrapper.
        stopRecording()

        if (profile == null)
            return null

        // Unlimited capacity means send in the read loops never suspends waiting for the consumer;
        // unread batches pile up instead.
        val stream = DataStream(
            Channel(Channel.UNLIMITED),
            metaData ?: createMetaData(profile)
        )
        dataStream = stream

        // Each call launches in a new MainScope and switches to IO, because AudioRecord.read
        // blocks.
        recordingJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                // An existing recorder is reused only while initialized; stopRecording nulls it,
                // so normally a new one is built here.
                if (recorder != null) {
                    if (recorder?.state == AudioRecord.STATE_UNINITIALIZED) {
                        recorder = createRecorder()
                    }
                } else {
                    recorder = createRecorder()
                }

                // If stopRecording cancelled the job while the recorder was being built, release
                // it here so it does not outlive the stop.
                if (!isActive) {
                    recorder?.release()
                    recorder = null
                    return@withContext
                }

                // When permission is denied, createRecorder has already posted NoPermission, so
                // NoDevice is posted only when permission is granted.
                if (recorder == null) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO
                        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    )
                        LiveDataUtil.updateValue(
                            liveState,
                            MicrophoneState.NoDevice
                        )
                    return@withContext
                }

                recorder?.let {
                    if (it.state == AudioRecord.STATE_INITIALIZED) {
                        try {
                            it.startRecording()
                            // This flag gates error reporting in the read loops; stopRecording
                            // clears it before stopping.
                            recording = true

                            // If start did not reach the recording state, Stopped is posted and
                            // the loops exit at once because their while condition is false.
                            if (it.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                                LiveDataUtil.updateValue(
                                    liveState,
                                    MicrophoneState.Stopped
                                )
                            }

                            // Float capture runs only when checkMuted() returns true; otherwise
                            // float posts NoDevice and reads nothing. Every other encoding goes to
                            // the 16-bit loop.
                            if (profile.audioEncoding == AudioFormat.ENCODING_PCM_FLOAT && checkMuted()) {
                                readPCMFloatSamples(it, stream)
                            } else if (profile.audioEncoding == AudioFormat.ENCODING_PCM_FLOAT) {
                                LiveDataUtil.updateValue(
                                    liveState,
                                    MicrophoneState.NoDevice
                                )
                            } else {
                                readPCM16Samples(it, stream)
                            }
                        } catch (e: Exception) {
                            LiveDataUtil.updateValue(
                                liveState,
                                MicrophoneState.Stopped
                            )
                        }
                    } else {
                        LiveDataUtil.updateValue(
                            liveState,
                            MicrophoneState.NoDevice
                        )
                    }
                }
            }
        }

        return dataStream
    }

    /**
     * Reads minBufferSize/2 shorts per call and collects them until at least bufferSize/2 shorts
     * are held, then sends a copy. Example: min 640 bytes and bufferSize 1024 give reads of 320
     * shorts; after two reads, 640 ≥ 512, so 640 shorts are sent.
     */
    private suspend fun readPCM16Samples(audioRecorder: AudioRecord, stream: DataStream) {
        val buffer = ShortArray(minBufferSize / 2)
        val output = ShortBuffer.allocate(bufferSize / 2 * 2)

        while (audioRecorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            val read = audioRecorder.read(buffer, 0, minBufferSize / 2)

            if (read >= 0) {
                if (read > 0) {
                    output.put(buffer.copyOfRange(0, read))
                    if (output.position() >= bufferSize / 2) {
                        val data = ShortArray(output.position())
                        // Rewinding to 0 lets get copy the batch from the start; clear readies the
                        // buffer for the next batch.
                        output.position(0)
                        output.get(data)
                        output.clear()
                        stream.data.send(data)
                    }
                }
            } else if (recording) {
                LiveDataUtil.updateValue(
                    liveState,
                    if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                        MicrophoneState.NoDevice
                    } else {
                        MicrophoneState.Stopped
                    }
                )

                break
            }
        }
    }

    /**
     * Same batching in floats: blocking reads of minBufferSize/4 floats, flushed at bufferSize/4.
     * Each batch goes through converter.a, whose result is what the ShortArray channel receives.
     */
    private suspend fun readPCMFloatSamples(audioRecorder: AudioRecord, stream: DataStream) {
        val buffer = FloatArray(minBufferSize / 4)
        val convertedOutput = FloatBuffer.allocate(bufferSize / 4 * 2)

        while (audioRecorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            val read = audioRecorder.read(
                buffer,
                0,
                minBufferSize / 4,
                AudioRecord.READ_BLOCKING
            )

            if (read >= 0) {
                if (read > 0) {
                    convertedOutput.put(buffer.copyOfRange(0, read))
                    if (convertedOutput.position() >= bufferSize / 4) {
                        val data = FloatArray(convertedOutput.position())
                        convertedOutput.position(0)
                        convertedOutput.get(data)
                        convertedOutput.clear()
                        stream.data.send(converter.a(data))
                    }
                }
            } else if (recording) {
                LiveDataUtil.updateValue(
                    liveState,
                    if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                        MicrophoneState.NoDevice
                    } else {
                        MicrophoneState.Stopped
                    }
                )

                break
            }
        }
    }

    /**
     * The flag is cleared first so read errors during shutdown are not posted. stop is skipped if
     * already stopped, release always runs, exceptions post Stopped, and the recorder is nulled
     * either way.
     */
    fun stopRecording() {
        recording = false
        recorder?.let {
            try {
                if (it.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                    it.stop()
                }
                it.release()
            } catch (e: Exception) {
                LiveDataUtil.updateValue(liveState, MicrophoneState.Stopped)
            }
            recorder = null
        }

        recordingJob?.let {
            if (it.isActive) {
                // Cancellation is seen only at isActive checks or suspension points; the blocking
                // read loop ends through the recorder being stopped.
                it.cancel()
            }
            recordingJob = null
        }

        dataStream?.let {
            // Cancelling the channel closes it for the consumer and drops any batches not yet
            // received.
            it.data.cancel()
            dataStream = null
        }

        // Restores the mute only if the microphone was muted when the recorder was last built.
        if (wasMuted)
            audioManager.isMicrophoneMute = true
    }

    /**
     * Pairs the channel of sample batches with the format description from createMetaData.
     */
    data class DataStream(val data: Channel<ShortArray>, val metaData: MetaData) {
        data class MetaData(
            val format: Int,
            val audioChannels: Int,
            val sampleRate: Int,
            val bitsPerSample: Int
        )
    }

    data class MicrophoneProfile(
        val audioDeviceInfo: AudioDeviceInfo,
        val audioEncoding: Int,
        val audioChannel: Int,
        val sampleRate: Int
    )

    sealed class MicrophoneState {
        object Stopped: MicrophoneState()
        object NoDevice : MicrophoneState()
        object Muted : MicrophoneState()
        object NoPermission : MicrophoneState()
    }

    companion object {
        /**
         * 32 ms of audio per batch, used for the ideal buffer size in init.
         */
        private const val BUFFER_LENGTH_SECONDS = 0.032f

        /**
         * Preference order: earlier entries win in selectProfile's sorting.
         */
        private val sampleRates = listOf(16000, 24000, 32000, 44100, 48000)

        private val deviceTypes = listOf(TYPE_WIRED_HEADSET, TYPE_BUILTIN_MIC)

        private val encodings = listOf(ENCODING_PCM_16BIT, ENCODING_PCM_FLOAT)
    }
}
