/*
 * Gson reads a pay-period amount as a Double, with its name code and currency code string.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayPeriodRateAmount(
    @SerializedName("amountValue")
    val amountValue: Double? = null,
    @SerializedName("nameCode")
    val nameCode: NameCode? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
