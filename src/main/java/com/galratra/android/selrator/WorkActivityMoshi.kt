/*
 * Moshi model for a JSON payload; both fields default to null when their keys are absent.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json

data class WorkActivityMoshi(
    @Json(name = "workerPolicyCodeSets")
    val workerPolicyCodeSets: List<WorkerPolicyCodeSetsItem>? = null,
    @Json(name = "_confirmMessage")
    val confirmMessage: ConfirmMessage? = null
)
