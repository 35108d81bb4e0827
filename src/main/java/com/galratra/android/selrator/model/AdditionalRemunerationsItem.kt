package com.galratra.android.selrator.model

import R8.c_2

/**
 * Every field is optional and defaults to null when absent.
 */
data class AdditionalRemunerationsItem(
    @field:c_2("itemID")
    val itemID: String? = null,

    @field:c_2("rate")
    val rate: Rate? = null,

    @field:c_2("typeCode")
    val typeCode: TypeCode? = null
)
