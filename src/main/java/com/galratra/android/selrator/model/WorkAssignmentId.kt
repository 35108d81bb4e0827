/*
 * Holds an identifier value with its scheme name and scheme agency name, all nullable.
 */
package com.galratra.android.selrator.model

data class WorkAssignmentId(
    val idValue: String?,
    val schemeName: String?,
    val schemeAgencyName: String?,
)
