/*
 * Gson-mapped remuneration entry whose itemID, rate and typeCode keys fill nullable fields.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AdditionalRemunerationsItem(
    @field:SerializedName("itemID")
    val itemID: String? = null,

    @field:SerializedName("rate")
    val rate: Rate? = null,

    @field:SerializedName("typeCode")
    val typeCode: TypeCode? = null
)
