/*
 * Tracks audio focus with one AudioFocusRequest built once and reused, so abandonAudioFocusRequest
 * gets the same object that requestAudioFocus got. requestFocus stores the caller's callback,
 * focus changes feed it, and abandonFocus clears it.
 */
package com.lanlazo.misnap.voice

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Implementation of [AudioFocusController] used from API 26 on.
 *
 * @constructor Create empty Audio focus request controller
 */
@RequiresApi(Build.VERSION_CODES.O)
internal class AudioFocusRequestController : AudioFocusController {

    private var callback: ((Boolean) -> Unit)? = null

    private fun handleFocusChange(focusChange: Int) {
        // Any change other than a full gain, such as a transient loss, is reported as other audio
        // playing.
        callback?.invoke(focusChange != AudioManager.AUDIOFOCUS_GAIN)
    }

    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        .setOnAudioFocusChangeListener(this::handleFocusChange)
        .build()

    override fun requestFocus(
        audioManager: AudioManager,
        audioPlayingCallback: (audioPlaying: Boolean) -> Unit,
    ) {
        // Set before the request so that a focus change delivered right away reaches the new
        // callback.
        callback = audioPlayingCallback
        audioManager.requestAudioFocus(focusRequest)

        // Also reports true at once if any playback is already active.
        if (audioManager.activePlaybackConfigurations.size > 0) {
            callback?.invoke(true)
        }
    }

    override fun abandonFocus(audioManager: AudioManager) {
        callback = null
        audioManager.abandonAudioFocusRequest(focusRequest)
    }
}
