package com.lanlazo.misnap.voice

import android.media.AudioManager

/**
 * Requests and abandons audio focus.
 */
internal interface AudioFocusController {

    /**
     * Requests audio focus and reports through [audioPlayingCallback] whether other audio is playing.
     */
    fun requestFocus(
        audioManager: AudioManager,
        audioPlayingCallback: (audioPlaying: Boolean) -> Unit,
    )

    /**
     * Abandons audio focus and drops the callback given to [requestFocus].
     */
    fun abandonFocus(audioManager: AudioManager)

}
