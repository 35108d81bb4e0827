/*
 * Runs the voice processor and the microphone wrapper under Robolectric with a built-in microphone
 * registered through reflection. The microphone offers 16 kHz 16-bit PCM, so any code that lists
 * input devices finds it. One test shows that an empty license key ends enrollment with a License
 * failure. The other shows that recording without the microphone permission reports NoPermission.
 * Both tests install the microphone first.
 */
package com.lanlazo.misnap.voice

import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Looper
import com.lanlazo.misnap.core.MiSnapSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiSnapVoiceProcessorTest {
    /**
     * One application context serves the microphone setup, the processor and the wrapper.
     */
    private val context = RuntimeEnvironment.getApplication()

    private fun installMicrophone() {
        val microphone = AudioDeviceInfoBuilder.newBuilder()
            .setType(AudioDeviceInfo.TYPE_BUILTIN_MIC)
            .build()
        // The device's port is a private platform object, so its fields are set by name.
        ReflectionHelpers.getField<Any>(microphone, "mPort").let { port ->
            ReflectionHelpers.setField(port, "mType", 0x80000004.toInt())
            // A single sampling rate and a single PCM format leave the device one configuration to
            // offer.
            ReflectionHelpers.setField(port, "mSamplingRates", intArrayOf(16000))
            ReflectionHelpers.setField(port, "mFormats", intArrayOf(AudioFormat.ENCODING_PCM_16BIT))
        }
        // The shadowed AudioManager now reports this microphone as its only input device.
        Shadow.extract<ShadowAudioManager>(context.getSystemService(AudioManager::class.java)).setInputDevices(listOf(microphone))
    }

    @Test
    fun voiceCaptureWithoutAValidLicenseEndsWithTheLicenseFailure() {
        installMicrophone()
        // The flow is set inside apply, so it is already in place when the processor reads the
        // settings.
        val settings = MiSnapSettings(MiSnapSettings.UseCase.VOICE, "").apply {
            voice.flow = MiSnapSettings.Voice.Flow.ENROLLMENT
        }

        val processor = MiSnapVoiceProcessor(context, settings)

        // result.value is read straight after construction without idling a looper, so the License
        // failure must be set during construction.
        assertEquals(MiSnapVoiceProcessor.Result.Failure(
            MiSnapVoiceProcessor.Result.Failure.Reason.License("Feature Invalid")), processor.result.value)
        // Releases the processor once the result has been read.
        processor.release()
    }

    @Test
    fun recordingWithoutTheMicrophonePermissionReportsTheMissingPermission() {
        installMicrophone()
        val microphone = MicrophoneWrapper(context)
        val mainLooper = shadowOf(Looper.getMainLooper())

        microphone.startRecording()
        // The recorder is made on the IO dispatcher; its states arrive on the main looper.
        repeat(100) { if (microphone.liveData.value == null) { mainLooper.idle(); Thread.sleep(20) } }
        // A further wait and idle let any state posted after the first one arrive, so the
        // assertion sees the last state.
        Thread.sleep(200)
        mainLooper.idle()

        assertEquals(MicrophoneWrapper.MicrophoneState.NoPermission, microphone.liveData.value)
        // Stops the recording that startRecording began.
        microphone.stopRecording()
    }
}
