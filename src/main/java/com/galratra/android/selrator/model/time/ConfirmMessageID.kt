/*
 * Gson-mapped identifier carrying its schemeName and schemeAgencyName beside the raw idValue, all
 * nullable strings.
 */
package com.galratra.android.selrator.model.time

import com.google.gson.annotations.SerializedName

data class ConfirmMessageID(
    @SerializedName("schemeName")
    val schemeName: String? = null,

    @SerializedName("idValue")
    val idValue: String? = null,

    @SerializedName("schemeAgencyName")
    val schemeAgencyName: String? = null
)
