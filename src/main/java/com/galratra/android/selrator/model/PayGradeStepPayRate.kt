package com.galratra.android.selrator.model

import R8.c_2

/**
 * The amount and multiplier are Int, so fractional values cannot be held here.
 */
data class PayGradeStepPayRate(
    @c_2("amountValue")
    val amountValue: Int? = null,
    @c_2("baseMultiplierValue")
    val baseMultiplierValue: Int? = null,
    @c_2("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @c_2("currencyCode")
    val currencyCode: String? = null
)
