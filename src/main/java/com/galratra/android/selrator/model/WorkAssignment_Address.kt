package com.galratra.android.selrator.model

import R8.c_2

/**
 * Every field defaults to null, so a partial address can still be built.
 */
data class WorkAssignment_Address(
    @c_2("cityName")
    val cityName: String? = null,
    @c_2("countryCode")
    val countryCode: String? = null,
    @c_2("postalCode")
    val postalCode: String? = null,
    @c_2("lineOne")
    val lineOne: String? = null,
    @c_2("countrySubdivisionLevel1")
    val countrySubdivisionLevel1: CountrySubdivisionLevel1? = null
)
