/*
 * Gson reads an hourly rate as a numeric amount plus currency code, both nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class HourlyRateAmount(

    @field:SerializedName("amountValue")
    val amountValue: Double? = null,

    @field:SerializedName("currencyCode")
    val currencyCode: String? = null
)
