/*
 * Gson-mapped short name and code value, each left null when the JSON omits it.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WageLawNameCode(
    @SerializedName("shortName")
    val shortName: String? = null,
    @SerializedName("codeValue")
    val codeValue: String? = null,
)
