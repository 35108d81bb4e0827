package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null; equals and hashCode compare both values.
 */
data class WorkAssignmentUnitCode(
    @c_2("codeValue")
    val codeValue: String? = null,
    @c_2("longName")
    val longName: String? = null,
)
