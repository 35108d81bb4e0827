/*
 * Gson-filled pair of a code value and its long name, both nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class RemunerationBasisCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
