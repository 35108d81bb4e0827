/*
 * Groups a work assignment's identifier, primary flag, description, position, job code and job
 * title, with a list of links that defaults to null.
 */
package com.galratra.android.selrator.model

data class WorkAssignmentRef(
    val workAssignmentID: WorkAssignmentId?,
    val primaryIndicator: Boolean?,
    val assignmentDescription: String?,
    val positionID: String?,
    val positionTitle: String?,
    val jobCode: JobCode?,
    val jobTitle: String?,
    val links: List<LinkType>? = null,
)
