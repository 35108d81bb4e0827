/*
 * Serializable error body; as a data class it compares by value, and a missing traceId decodes as
 * null.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class SessionTimeoutResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
): ErrorResponse()
