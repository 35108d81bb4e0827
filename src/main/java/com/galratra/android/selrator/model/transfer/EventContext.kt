package com.galratra.android.selrator.model.transfer

import serialization.SerializedField
import serialization.SerializedName

import androidx.annotation.Keep

@Keep
data class EventContext(
        @field:SerializedName("associateOID")
        @field:SerializedField
        var associateOID: String? = null,

        @field:SerializedName("badgeID")
        @field:SerializedField
        var badgeID: String? = null,

        @field:SerializedName("workAssignmentID")
        @field:SerializedField
        var workAssignmentID: String? = null
)
