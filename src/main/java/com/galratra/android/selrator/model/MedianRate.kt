/*
 * Maps a median rate with the same four nullable, Gson-mapped fields as MaximumRate, and absent
 * JSON keys leave each field null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class MedianRate(
    @SerializedName("amountValue")
    val amountValue: Int? = null,
    @SerializedName("baseMultiplierValue")
    val baseMultiplierValue: Int? = null,
    @SerializedName("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
