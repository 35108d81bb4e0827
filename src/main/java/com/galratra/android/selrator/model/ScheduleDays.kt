/*
 * Holds one schedule day as a value whose generated equals, hashCode and copy cover all ten
 * read-only constructor properties.
 */
package com.galratra.android.selrator.model

/**
 * Only scheduleEntries is non-nullable; every other property accepts null.
 */
data class ScheduleDays(
    val itemID: String?,
    val daySequenceNumber: Number?,
    val dayOfWeekCode: CodeType?,
    val scheduleDayDate: String?,
    val scheduleEntries: List<ScheduleEntry>,
    val scheduledHours: StandardHours?,
    val appliedTemplateID: String?,
    val actions: List<PolicyActionType>?,
    val dailyTotals: List<DailyTotals>?,
    val exceptions: List<Exceptions>?
)
