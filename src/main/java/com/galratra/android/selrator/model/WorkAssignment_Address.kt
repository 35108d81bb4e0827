/*
 * Holds nullable address fields mapped by Gson under keys that match their names: city, country
 * code, postal code, first line, and a nested first-level country subdivision object.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class WorkAssignment_Address(
    @SerializedName("cityName")
    val cityName: String? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null,
    @SerializedName("postalCode")
    val postalCode: String? = null,
    @SerializedName("lineOne")
    val lineOne: String? = null,
    @SerializedName("countrySubdivisionLevel1")
    val countrySubdivisionLevel1: CountrySubdivisionLevel1? = null
)
