/*
 * Gson maps a grade step's codeValue and longName keys; absent keys stay null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class PayGradeStepCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,
    @SerializedName("longName")
    val longName: String? = null
)
