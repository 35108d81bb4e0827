/*
 * Wraps schedule records with untyped totals, metadata and a confirmation message.
 */
package com.galratra.android.selrator.model

data class WorkSchedulesResponse(
    val workSchedules: List<WorkSchedules>?,
    val workScheduleTotals: Any?,
    val meta: Meta?,
    val confirmMessage: ConfirmMessage?
)
