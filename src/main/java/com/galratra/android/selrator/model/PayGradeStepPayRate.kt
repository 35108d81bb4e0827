/*
 * Gson reads a step pay rate with a whole-number amount and multiplier, a nested base unit code
 * and a currency code string, each nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayGradeStepPayRate(
    @SerializedName("amountValue")
    val amountValue: Int? = null,
    @SerializedName("baseMultiplierValue")
    val baseMultiplierValue: Int? = null,
    @SerializedName("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
