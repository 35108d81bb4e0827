/*
 * A biweekly pay amount plus its currency code; either is null when omitted.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class BiweeklyRateAmount(
    @SerializedName("amountValue")
    val amountValue: Double? = null,

    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
