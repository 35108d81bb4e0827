/*
 * Immutable Gson-mapped pair of a unit's name code and type code, each defaulting to null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AssignedOrganizationalUnitsItem(

    @SerializedName("nameCode")
    val nameCode: NameCode? = null,

    @SerializedName("typeCode")
    val typeCode: TypeCode? = null
)
