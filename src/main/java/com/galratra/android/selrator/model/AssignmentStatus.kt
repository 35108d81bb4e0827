/*
 * Immutable status record of a reason code, a status code and an effective date held as text, each
 * defaulting to null.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class AssignmentStatus(

    @SerializedName("reasonCode")
    val reasonCode: ReasonCode? = null,

    @SerializedName("effectiveDate")
    val effectiveDate: String? = null,

    @SerializedName("statusCode")
    val statusCode: StatusCode? = null
)
