package com.galratra.android.selrator.model

import R8.c_2

data class AssignedWorkLocationsItem(

    @c_2("address")
    val address: WorkAssignment_Address? = null,

    @c_2("nameCode")
    val nameCode: NameCode? = null
)
