/*
 * Gson maps a labor allocation option's code, name and dependent code list from JSON, each
 * possibly null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class LaborAllocationListItem(
    @field:SerializedName("code")
    val code: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("dependentCodes")
    val dependentCodes: List<String>? = null
)
