package com.galratra.android.selrator.model

import R8.c_2

/**
 * Each rate may be absent on its own; nothing checks minimum ≤ median ≤ maximum.
 */
data class PayGradePayRange(
    @c_2("maximumRate")
    val maximumRate: MaximumRate? = null,
    @c_2("minimumRate")
    val minimumRate: MinimumRate? = null,
    @c_2("medianRate")
    val medianRate: MedianRate? = null
)
