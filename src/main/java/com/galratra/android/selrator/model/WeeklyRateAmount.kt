/*
 * Carries a nullable amount and its currency code, which Gson reads from the matching JSON keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WeeklyRateAmount(
    @SerializedName("amountValue")
    val amountValue: Double? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null,
)
