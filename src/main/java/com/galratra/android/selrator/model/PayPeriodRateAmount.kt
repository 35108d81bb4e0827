package com.galratra.android.selrator.model

import R8.c_2

/**
 * The amount is a Double, so fractional amounts survive, unlike Int rates.
 */
data class PayPeriodRateAmount(
    @c_2("amountValue")
    val amountValue: Double? = null,
    @c_2("nameCode")
    val nameCode: NameCode? = null,
    @c_2("currencyCode")
    val currencyCode: String? = null
)
