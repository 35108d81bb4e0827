/*
 * Gson model for one titled code set, with its validity period and its entries. Keep stops
 * shrinking from removing or renaming the fields, so Gson can still bind them by reflection.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep

@Keep
data class CodeSetsItem(
        @field:com.google.gson.annotations.SerializedName("validityPeriod")
        val validityPeriod: ValidityPeriod? = null,
        @field:com.google.gson.annotations.SerializedName("codeSetTitle")
        val codeSetTitle: String? = null,
        @field:com.google.gson.annotations.SerializedName("codeSetItems")
        val codeSetItems: List<CodeSetItemsItem?>? = null
)
