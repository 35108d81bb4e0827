/*
 * Maps a maximum rate from JSON with Gson: an amount, base multiplier, unit and currency, where
 * every absent key stays null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class MaximumRate(
    @SerializedName("amountValue")
    val amountValue: Int? = null,
    @SerializedName("baseMultiplierValue")
    val baseMultiplierValue: Int? = null,
    @SerializedName("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
