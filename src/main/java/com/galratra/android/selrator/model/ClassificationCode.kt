/*
 * A classification's code value and long name, each null when missing from JSON.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ClassificationCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
