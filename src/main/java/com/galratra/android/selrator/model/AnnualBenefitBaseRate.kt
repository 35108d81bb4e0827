/*
 * Gson model for an annual benefit base rate's whole-number amountValue, which is null when
 * missing.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AnnualBenefitBaseRate(
    @field:SerializedName("amountValue")
    val amountValue: Int? = null
)
