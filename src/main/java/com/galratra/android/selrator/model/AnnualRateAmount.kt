/*
 * Gson model pairing an integer annual rate amount with its currency code string, both nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AnnualRateAmount(
    @field:SerializedName("amountValue")
    val amountValue: Int? = null,

    @field:SerializedName("currencyCode")
    val currencyCode: String? = null
)
