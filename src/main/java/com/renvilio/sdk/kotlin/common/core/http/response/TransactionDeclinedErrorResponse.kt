/*
 * Serializable error body; errorCode, title and detail override ErrorResponse members, while
 * status, type and the optional traceId are its own fields.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
class TransactionDeclinedErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
): ErrorResponse()
