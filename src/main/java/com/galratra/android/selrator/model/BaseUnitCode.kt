/*
 * Pairs a code value with its long name, both nullable and read from JSON.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class BaseUnitCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
