/*
 * Validity period plus start date as text; both required, each nullable.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

data class AssignmentServiceDates(
    val validityPeriod: ValidityPeriod?,
    val assignmentServiceStartDate: String?
)
