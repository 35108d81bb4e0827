/*
 * Pairs an optional allocation ID with its allocation code and allocation type code.
 */
package com.galratra.android.selrator.model

data class WorkerKSAOCs(
    val allocationID: String?,
    val allocationCode: CodeType?,
    val allocationTypeCode: CodeType?
)
