/*
 * Decodes an error payload into an ErrorResponse subtype that fills the inherited errorCode, title
 * and detail.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Plain class, so instances compare by reference rather than by field values.
 */
@Serializable
class TransactionLoadFailureErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
