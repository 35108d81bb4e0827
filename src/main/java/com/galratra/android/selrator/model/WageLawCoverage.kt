/*
 * Gson-mapped pairing of a wage law name code with its coverage code, both optional.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WageLawCoverage(
    @SerializedName("wageLawNameCode")
    val wageLawNameCode: WageLawNameCode? = null,
    @SerializedName("coverageCode")
    val coverageCode: CoverageCode? = null
)
