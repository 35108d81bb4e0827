/*
 * Holds a person's family name, given name and formatted name from JSON; any of them may be null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ReportsToWorkerName(
    @SerializedName("familyName1")
    val familyName1: String? = null,

    @SerializedName("givenName")
    val givenName: String? = null,

    @SerializedName("formattedName")
    val formattedName: String? = null
)
