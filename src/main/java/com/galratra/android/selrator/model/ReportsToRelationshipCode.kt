/*
 * Pair of a code value and its long name read by Gson, both nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ReportsToRelationshipCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
