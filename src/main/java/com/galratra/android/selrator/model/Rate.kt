package com.galratra.android.selrator.model

import R8.c_2

/**
 * Every field is nullable and defaults to null, so Rate() is valid.
 */
data class Rate(
    @c_2("amountValue")
    val amountValue: Double? = null,
    @c_2("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @c_2("unitCode")
    val unitCode: WorkAssignmentUnitCode? = null,
    @c_2("currencyCode")
    val currencyCode: String? = null
)
