/*
 * Holds one allocation type as Gson reads it from JSON. Each serialized key maps to a nullable
 * property that defaults to null, so a missing key leaves its property null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class LaborAllocationsItem(

    @SerializedName("allocationTypeCode")
    val allocationTypeCode: String? = null,

    @SerializedName("listItems")
    val listItems: List<LaborAllocationListItem>? = null,

    @SerializedName("dependentAllocationTypeCode")
    val dependentAllocationTypeCode: String? = null,

    @SerializedName("allocationTypeName")
    val allocationTypeName: String? = null,

    @SerializedName("dependentAllocationTypeName")
    val dependentAllocationTypeName: String? = null
)
