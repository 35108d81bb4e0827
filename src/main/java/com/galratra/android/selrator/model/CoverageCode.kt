/*
 * Gson-mapped code and long name, each null when its JSON key is missing.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class CoverageCode(

    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
