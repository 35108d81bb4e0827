/*
 * Gson reads the maximum, minimum and median rates of a pay grade into nested objects, and any key
 * left out stays null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayGradePayRange(
    @SerializedName("maximumRate")
    val maximumRate: MaximumRate? = null,
    @SerializedName("minimumRate")
    val minimumRate: MinimumRate? = null,
    @SerializedName("medianRate")
    val medianRate: MedianRate? = null
)
