package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null, so either part may be absent.
 */
data class WageLawCoverage(
    @c_2("wageLawNameCode")
    val wageLawNameCode: WageLawNameCode? = null,
    @c_2("coverageCode")
    val coverageCode: CoverageCode? = null
)
