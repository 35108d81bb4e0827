/*
 * Models one error response body for kotlinx serialization, supplying the errorCode, title and
 * detail that ErrorResponse declares.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class AmbiguousApiVersionResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
