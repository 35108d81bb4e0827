/*
 * Pairs a nullable assignment description with a nullable validity period.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.ValidityPeriod

data class WorkAssigmentTitles(
    val validityPeriod: ValidityPeriod?,
    val workAssignmentDescription: String?,
)
