/*
 * Consent record with an effective date-time string plus status, type and action codes. Moshi
 * generates its adapter, and every field defaults to null.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserConsent(
    @Json(name = "effectiveDateTime") val effectiveDateTime: String? = null,
    @Json(name = "consentStatusCode") val consentStatusCode: ConsentStatusCode? = null,
    @Json(name = "consentTypeCode") val consentTypeCode: ConsentTypeCode? = null,
    @Json(name = "consentAction") val consentAction: ConsentAction? = null
)
