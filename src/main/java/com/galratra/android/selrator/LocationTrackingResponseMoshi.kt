/*
 * Response body holding an optional confirm message and user consent, both null when absent.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationTrackingResponseMoshi(
    @Json(name = "_confirmMessage") val confirmMessage: ConfirmMessage? = null,
    @Json(name = "userConsent") val userConsent: UserConsent? = null
)
