/*
 * Holds one schedule record as plain nullable fields: identifiers, worker and assignment
 * references, period, days, hours, policy actions, links, supervisor, totals and exceptions.
 */
package com.galratra.android.selrator.model

/**
 * Only workAssignmentTitles and links have defaults, so every other argument must be passed
 * explicitly when building an instance in code.
 */
data class WorkSchedules(
    val itemID: String?,
    val scheduleID: String?,
    val scheduleName: String?,
    val associateOID: String?,
    val workerName: ReportsToWorkerName?,
    val positionID: String?,
    val workAssignmentID: String?,
    val workAssignmentTitles: List<WorkAssigmentTitles?>? = null,
    val workAssigmentRef: WorkAssignmentRef?,
    val timeServiceUserLocales: List<TimeServiceUserLocales>?,
    val assignmentServiceDates: List<AssignmentServiceDates>?,
    val clockReferenceDateTime: String?,
    val schedulePeriod: SchedulePeriod?,
    val scheduleDays: List<ScheduleDays>?,
    val scheduledHours: StandardHours?,
    val appliedTemplateID: String?,
    val actions: List<PolicyActionType>?,
    val links: List<LinkType?>? = null,
    val supervisor: Supervisor?,
    val periodTotals: List<PeriodTotals>?,
    val exceptions: List<Exceptions>?
)
