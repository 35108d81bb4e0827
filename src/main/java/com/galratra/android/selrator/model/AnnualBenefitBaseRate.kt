package com.galratra.android.selrator.model

import R8.c_2

/**
 * Int amount, so fractional values cannot be held; null when absent.
 */
data class AnnualBenefitBaseRate(
    @field:c_2("amountValue")
    val amountValue: Int? = null
)
