/*
 * Holds three optional identifiers that Gson reads and writes under the listed JSON keys, and
 * @Keep keeps the class from being stripped by code shrinking.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class EventContext(
        @field:SerializedName("associateOID")
        @field:Expose
        var associateOID: String? = null,

        @field:SerializedName("badgeID")
        @field:Expose
        var badgeID: String? = null,

        @field:SerializedName("workAssignmentID")
        @field:Expose
        var workAssignmentID: String? = null
)
