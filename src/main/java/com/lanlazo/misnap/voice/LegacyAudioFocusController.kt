/*
 * The pre-API 26 path, which requests transient exclusive focus on the music stream. The listener
 * is kept in a field so that abandonAudioFocus receives the same instance that was registered.
 * Only focus changes are reported; active playback is not checked at request time.
 */
package com.lanlazo.misnap.voice

import android.media.AudioManager

/**
 * Implementation of [AudioFocusController] used below API 26.
 *
 * @constructor Create empty Legacy audio focus controller
 */
internal class LegacyAudioFocusController : AudioFocusController {

    private var callback: ((Boolean) -> Unit)? = null

    private fun handleFocusChange(focusChange: Int) {
        // Reports true for any change other than AUDIOFOCUS_GAIN.
        callback?.invoke(focusChange != AudioManager.AUDIOFOCUS_GAIN)
    }

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener {
        @Suppress("DEPRECATION")
        handleFocusChange(it)
    }

    override fun requestFocus(
        audioManager: AudioManager,
        audioPlayingCallback: (audioPlaying: Boolean) -> Unit,
    ) {
        callback = audioPlayingCallback

        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
        )
    }

    override fun abandonFocus(audioManager: AudioManager) {
        // Cleared first so that focus events arriving later are dropped.
        callback = null
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(focusChangeListener)
    }
}
