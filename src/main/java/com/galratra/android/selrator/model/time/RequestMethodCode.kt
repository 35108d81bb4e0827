/*
 * Wraps a code string that Gson reads from the codeValue key.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class RequestMethodCode(
    @SerializedName("codeValue")
    val codeValue: String? = null
)
