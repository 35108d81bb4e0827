/*
 * Holds one nullable code string mapped from the "code" JSON key.
 */
package com.galratra.android.selrator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PolicyTypeCode(

    @field:SerializedName("code")
    val code: String? = null
)
