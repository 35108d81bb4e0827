/*
 * Gson fills these nullable fields from the JSON keys "nameCode" and "typeCode".
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class HomeOrganizationalUnitsItem(

    @field:SerializedName("nameCode")
    val nameCode: NameCode? = null,

    @field:SerializedName("typeCode")
    val typeCode: TypeCode? = null
)
