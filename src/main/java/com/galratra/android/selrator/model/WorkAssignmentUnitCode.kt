/*
 * Gson-mapped unit code value with its long name, both nullable and defaulting to null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WorkAssignmentUnitCode(
    @SerializedName("codeValue")
    val codeValue: String? = null,
    @SerializedName("longName")
    val longName: String? = null,
)
