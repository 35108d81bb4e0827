package com.lanlazo.misnap.workflow

import com.lanlazo.misnap.core.MiSnapMibiData
import kotlinx.serialization.Serializable

/**
 * The error that ended a workflow step, with the session data gathered when it happened.
 */
@Serializable
data class MiSnapErrorResult(val error: MiSnapWorkflowError, val mibiData: MiSnapMibiData)
