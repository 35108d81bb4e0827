/*
 * Gson maps the optional amount and currency code from same-named JSON keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class SemiMonthlyRateAmount(
    @SerializedName("amountValue")
    val amountValue: Int? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
