package com.galratra.android.selrator.model.time

import R8.SerializedName

/**
 * codeValue may be null; compare it null-safely rather than dereferencing it directly.
 */
data class RequestStatusCode(
    @SerializedName("codeValue")
    val codeValue: String? = null
)
