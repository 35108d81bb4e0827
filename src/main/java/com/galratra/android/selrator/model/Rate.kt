/*
 * Gson model of a rate: an amount with its currency code and two unit codes, every field nullable
 * and null by default.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class Rate(
    @SerializedName("amountValue")
    val amountValue: Double? = null,
    @SerializedName("baseUnitCode")
    val baseUnitCode: BaseUnitCode? = null,
    @SerializedName("unitCode")
    val unitCode: WorkAssignmentUnitCode? = null,
    @SerializedName("currencyCode")
    val currencyCode: String? = null
)
