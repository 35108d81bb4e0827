/*
 * Immutable Gson-mapped pair of a work location's address and name code, both defaulting to null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AssignedWorkLocationsItem(

    @SerializedName("address")
    val address: WorkAssignment_Address? = null,

    @SerializedName("nameCode")
    val nameCode: NameCode? = null
)
