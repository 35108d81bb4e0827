/*
 * Resolves voice settings to usable values. An unset or negative length falls back to 600 or 750,
 * an unset or negative minimum SNR falls back to the default for the flow, and a missing flow
 * fails at once.
 */
@file:JvmName("VoiceProcessorSettings")

package com.lanlazo.misnap.voice

import com.lanlazo.misnap.core.MiSnapSettings.Voice
import com.lanlazo.misnap.core.MiSnapSettings.Voice.Advanced

internal const val DEFAULT_MAX_SILENCE_LENGTH = 600
internal const val DEFAULT_MIN_SPEECH_LENGTH = 750
const val DEFAULT_MIN_SNR_ENROLLMENT = 7f
const val DEFAULT_MIN_SNR_VERIFICATION = 3f

private fun defaultMinSnr(flow: Voice.Flow) = when (flow) {
    Voice.Flow.ENROLLMENT -> DEFAULT_MIN_SNR_ENROLLMENT
    Voice.Flow.VERIFICATION -> DEFAULT_MIN_SNR_VERIFICATION
}

/**
 * Ignores the receiver and builds a new Advanced that holds only the two length defaults.
 */
internal fun Advanced.default(): Advanced = Advanced().apply {
    maxSilenceLength = DEFAULT_MAX_SILENCE_LENGTH
    minSpeechLength = DEFAULT_MIN_SPEECH_LENGTH
}

internal fun Advanced.getMaxSilenceLength(): Int =
    maxSilenceLength.let {
        // The range check rejects only negative values, so -5 becomes 600.
        if (it == null || it !in 0..Int.MAX_VALUE) {
            default().maxSilenceLength!!
        } else it
    }

internal fun Advanced.getMinSpeechLength(): Int =
    minSpeechLength.let {
        if (it == null || it !in 0..Int.MAX_VALUE) {
            default().minSpeechLength!!
        } else it
    }

internal fun Advanced.getMinSNR(flow: Voice.Flow): Float {
    val snr = minSNR
    return if (snr == null || snr < 0f) {
        defaultMinSnr(flow)
    } else snr
}

/**
 * Throws IllegalArgumentException when flow is null.
 */
internal fun Voice.requireFlow(): Voice.Flow =
    requireNotNull(flow) { "Required parameter 'flow' is missing from MiSnapSettings" }
