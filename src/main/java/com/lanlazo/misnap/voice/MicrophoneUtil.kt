/*
 * Turns the profile from MicrophoneWrapper into a result. No profile gives Error, a built-in
 * microphone gives INTERNAL, and any other device type gives WIRED_HEADSET.
 */
package com.lanlazo.misnap.voice

import android.content.Context
import android.media.AudioDeviceInfo

object MicrophoneUtil {
    /**
     * Error carries no detail; Success carries only the microphone type.
     */
    sealed class MicrophoneSupportResult {
        object Error : MicrophoneSupportResult()
        class Success(val microphoneType: MicrophoneType) : MicrophoneSupportResult() {
            enum class MicrophoneType {
                INTERNAL,
                WIRED_HEADSET
            }
        }
    }

    @JvmStatic
    fun findSupportedMicrophone(context: Context): MicrophoneSupportResult {
        val microphoneWrapper = MicrophoneWrapper(context.applicationContext)
        return microphoneWrapper.profile?.let { profile ->
            val microphoneType = if (profile.audioDeviceInfo.type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                MicrophoneSupportResult.Success.MicrophoneType.INTERNAL
            } else {
                MicrophoneSupportResult.Success.MicrophoneType.WIRED_HEADSET
            }
            MicrophoneSupportResult.Success(microphoneType)
        } ?: MicrophoneSupportResult.Error
    }
}
