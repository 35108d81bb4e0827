package com.lanlazo.misnap.voice

import android.content.Context
import android.media.AudioManager
import android.os.Build

class AudioPlaybackHandler(applicationContext: Context) {

    /**
     * Holding the application context keeps an Activity passed in from being retained by this
     * handler.
     */
    private val appContext = applicationContext.applicationContext
    /**
     * AudioFocusRequest exists only from API 26 (O); older releases use the deprecated
     * listener-based focus calls.
     */
    private val audioFocusController: AudioFocusController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequestController()
    } else {
        LegacyAudioFocusController()
    }

    private val mutedStreams = listOf(
        AudioManager.STREAM_ALARM,
        AudioManager.STREAM_NOTIFICATION,
        AudioManager.STREAM_SYSTEM,
    )

    /**
     * Requests audio focus and mutes the alarm, notification and system streams.
     * audioPlayingCallback defaults to a lambda that does nothing. It is invoked with whether other audio is playing
     * when audio focus changes, and with true if media is already playing when this is called on API 26 and above.
     */
    fun muteBackgroundAudio(audioPlayingCallback: (Boolean) -> Unit = {}) {
        val audioManager = appContext.getSystemService(AudioManager::class.java)
        audioFocusController.requestFocus(audioManager, audioPlayingCallback)
        // Each stream is muted inside its own runCatching, so a stream that refuses the change
        // does not stop the others.
        mutedStreams.forEach { streamType ->
            runCatching {
                audioManager.adjustStreamVolume(
                    streamType,
                    AudioManager.ADJUST_MUTE,
                    0,
                )
            }
        }
    }

    fun unmuteBackgroundAudio() {
        val audioManager = appContext.getSystemService(AudioManager::class.java)
        // Mirrors muteBackgroundAudio: focus is released, then the same streams are unmuted, each
        // failure swallowed separately.
        audioFocusController.abandonFocus(audioManager)
        mutedStreams.forEach { streamType ->
            runCatching {
                audioManager.adjustStreamVolume(
                    streamType,
                    AudioManager.ADJUST_UNMUTE,
                    0,
                )
            }
        }
    }
}
