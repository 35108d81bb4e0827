/*
 * Holds a decoded error payload; every field except traceId must be present, or decoding fails.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class UnauthorizedResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
