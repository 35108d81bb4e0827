/*
 * Holds four optional strings of a confirmation message, each null by default, which Moshi maps to
 * JSON keys of the same names.
 */
package com.galratra.android.selrator

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfirmMessage(
    @Json(name = "processingStatus")
    val processingStatus: String? = null,
    @Json(name = "requestID")
    val requestID: String? = null,
    @Json(name = "messageID")
    val messageID: String? = null,
    @Json(name = "requestStatus")
    val requestStatus: String? = null
)
