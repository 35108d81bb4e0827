/*
 * Pairs a start and end time, each with an optional date.
 */
package com.galratra.android.selrator.model

data class SchedulePeriod(
    val startDate: String?,
    val startTime: String,
    val endDate: String?,
    val endTime: String
)
