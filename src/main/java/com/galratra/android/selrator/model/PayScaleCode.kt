/*
 * Gson-mapped pair of an optional code value and its long name.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayScaleCode(
    @field:SerializedName("codeValue")
    val codeValue: String? = null,
    @field:SerializedName("longName")
    val longName: String? = null
)
