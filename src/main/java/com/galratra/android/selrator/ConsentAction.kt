/*
 * Wraps one optional Action, null by default, under the JSON key action.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsentAction(
        @Json(name = "action")
        val action: Action? = null
)
