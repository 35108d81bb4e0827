/*
 * Gson-mapped country subdivision with a type, code and long name, each left null when its JSON
 * key is absent.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class CountrySubdivisionLevel1(

    @SerializedName("subdivisionType")
    val subdivisionType: String? = null,

    @SerializedName("codeValue")
    val codeValue: String? = null,

    @SerializedName("longName")
    val longName: String? = null
)
