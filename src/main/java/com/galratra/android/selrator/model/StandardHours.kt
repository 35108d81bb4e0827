/*
 * Gson fills the optional hour count and its unit code from same-named JSON keys.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class StandardHours(
    @SerializedName("hoursQuantity")
    val hoursQuantity: Int? = null,
    @SerializedName("unitCode")
    val unitCode: WorkAssignmentUnitCode? = null
)
