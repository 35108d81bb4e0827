/*
 * Serializable ErrorResponse with required status and type fields; traceId defaults to null, so
 * decoding works when that field is absent.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class InternalServerErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
): ErrorResponse()
