package com.galratra.android.selrator.model

import R8.SerializedName

/**
 * Both fields are nullable and default to null, so callers must handle absence.
 */
data class HomeOrganizationalUnitsItem(

    @field:SerializedName("nameCode")
    val nameCode: NameCode? = null,

    @field:SerializedName("typeCode")
    val typeCode: TypeCode? = null
)
