/*
 * Same shape as ConsentStatusCode: optional code and name strings, both null by default.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsentTypeCode(
        @Json(name = "code")
        val code: String? = null,
        @Json(name = "name")
        val name: String? = null
)
