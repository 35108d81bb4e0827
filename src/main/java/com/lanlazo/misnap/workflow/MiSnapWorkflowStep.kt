package com.lanlazo.misnap.workflow

import com.lanlazo.misnap.core.MiSnapSettings

/**
 * One step of a MiSnap workflow: the settings it runs with. Its outcome is a [Result].
 */
class MiSnapWorkflowStep(val settings: MiSnapSettings) {
    sealed class Result {
        data class Success(val result: MiSnapFinalResult) : Result()
        data class Error(val errorResult: MiSnapErrorResult) : Result()
    }
}
