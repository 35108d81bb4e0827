/*
 * Holds one schedule entry as an immutable value, keeping its codes, periods, totals, allocations,
 * comments and tags together in a single data class whose equality, hashing and copy are built
 * from every constructor property.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

/**
 * Only dateTimePeriod and shiftEntrySource are required; every other property may be null, so
 * readers of the lists must check for null as well as for emptiness.
 */
data class ScheduleEntry(
    val entryTypeCode: CodeType?,
    val payCode: CodeType?,
    val entryStatusCode: EntryStatusCode?,
    val dateTimePeriod: ValidityPeriod,
    val datePeriod: SchedulePeriod?,
    val totalQuantity: TotalQuantity?,
    val totalTime: UnitTime?,
    val durationTypeCode: CodeType?,
    val localizedDateTimePeriod: ValidityPeriod?,
    val categoryTypeCode: CodeType?,
    val dayPeriodCode: CodeType?,
    val shiftTypeCode: CodeType?,
    val shiftCode: CodeType?,
    val shiftEntrySource: ShiftEntrySource,
    val excludedFromOptimizationIndicator: Boolean?,
    val duration: String?,
    val earningAllocations: List<EarningAllocations>?,
    val workerKSAOCs: List<WorkerKSAOCs>?,
    val entryComments: List<EntryComment>?,
    val scheduleEntryID: String?,
    val shiftGroupID: String?,
    val overrideWholeShiftIndicator: Boolean?,
    val defaultEarningAllocations: List<EarningAllocations>?,
    val entryOverrideCodes: List<EntryOverrideCodes>?,
    val exceptions: List<Exceptions>?,
    val actions: List<PolicyActionType>?,
    val payCodeCategory: CodeType?,
    val entryTotals: List<EntryTotals>?,
    val entryTags: List<EntryTags>?
)
