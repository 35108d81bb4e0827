/*
 * Gson maps an optional status code value and long name from JSON.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class StatusCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,
    @SerializedName("longName")
    val longName: String? = null
)
