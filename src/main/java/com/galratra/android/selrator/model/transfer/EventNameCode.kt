/*
 * Carries one code value for Gson under the key codeValue, which is clock.punch unless the caller
 * passes another.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class EventNameCode(
        @field:SerializedName("codeValue")
        @field:Expose
        var codeValue: String = "clock.punch"
)
