/*
 * Pairs a nullable time string with a nullable CodeType naming it.
 */
package com.galratra.android.selrator.model

data class UnitTime(
    val timeValue: String?,
    val nameCode: CodeType?
)
