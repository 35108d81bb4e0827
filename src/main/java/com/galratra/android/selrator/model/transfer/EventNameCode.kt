package com.galratra.android.selrator.model.transfer

import serialization.SerializedField
import serialization.SerializedName

import androidx.annotation.Keep

/**
 * codeValue defaults to "clock.punch" unless a caller overrides it.
 */
@Keep
data class EventNameCode(
        @field:SerializedName("codeValue")
        @field:SerializedField
        var codeValue: String = "clock.punch"
)
