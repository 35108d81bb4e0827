/*
 * Holds an optional code string and name string, both null when absent from JSON.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsentStatusCode(
        @Json(name = "code")
        val code: String? = null,
        @Json(name = "name")
        val name: String? = null
)
