package com.galratra.android.selrator.model

import R8.c_2

/**
 * Both fields default to null, so an empty instance is valid and equals another empty one.
 */
data class AssignedOrganizationalUnitsItem(

    @c_2("nameCode")
    val nameCode: NameCode? = null,

    @c_2("typeCode")
    val typeCode: TypeCode? = null
)
