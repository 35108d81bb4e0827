/*
 * Gson maps a job's code value and its short and long names from JSON, each nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class JobCode(

    @field:SerializedName("shortName")
    val shortName: String? = null,

    @field:SerializedName("codeValue")
    val codeValue: String? = null,

    @field:SerializedName("longName")
    val longName: String? = null
)
