package com.galratra.android.selrator.model

import R8.c_2

/**
 * amountValue is an Int, so fractional amounts cannot be represented.
 */
data class AnnualRateAmount(
    @field:c_2("amountValue")
    val amountValue: Int? = null,

    @field:c_2("currencyCode")
    val currencyCode: String? = null
)
