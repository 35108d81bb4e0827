/*
 * Gson-parsed identifier whose value sits in idValue, qualified by schemeName and
 * schemeAgencyName, each null when missing.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class SessionID(
    @SerializedName("schemeName")
    val schemeName: String? = null,

    @SerializedName("idValue")
    val idValue: String? = null,

    @SerializedName("schemeAgencyName")
    val schemeAgencyName: String? = null
)
