/*
 * Gson maps a pay grade's codeValue and longName keys; either left out stays null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayGradeCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,
    @SerializedName("longName")
    val longName: String? = null
)
