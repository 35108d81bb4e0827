/*
 * Gson fills a work location's address and name code from JSON, each nullable.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class HomeWorkLocation(

    @field:SerializedName("address")
    val address: WorkAssignment_Address? = null,

    @field:SerializedName("nameCode")
    val nameCode: NameCode? = null
)
