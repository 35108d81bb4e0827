package com.galratra.android.selrator.model

import R8.c_2

/**
 * amountValue is a Double, so decimal amounts may not be stored exactly.
 */
data class WeeklyRateAmount(
    @c_2("amountValue")
    val amountValue: Double? = null,
    @c_2("currencyCode")
    val currencyCode: String? = null,
)
