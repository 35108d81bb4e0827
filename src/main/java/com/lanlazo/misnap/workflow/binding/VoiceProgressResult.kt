/*
 * Pairs an error flag with the voice recordings collected during a session.
 */
package com.lanlazo.misnap.workflow.binding

import com.lanlazo.misnap.workflow.fragment.MiSnapWorkflowViewModel

internal data class VoiceProgressResult(
        val error: Boolean,
        val voiceRecordings: List<MiSnapWorkflowViewModel.VoiceRecording>
)
