package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * The server could not use the check's images: [invalidSides] names the sides ("FRONT", "BACK")
 * to capture again.
 */
@Serializable
data class ImageValidationFailureResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    val invalidSides: List<String> = emptyList(),
) : ErrorResponse()
