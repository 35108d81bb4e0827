/*
 * Serializable ErrorResponse with required status and type, a traceId and an optional list of
 * KeyMessagePair validation entries; both optional fields default to null.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class InputValidationErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    val validationErrors: List<KeyMessagePair>? = null
) : ErrorResponse()
