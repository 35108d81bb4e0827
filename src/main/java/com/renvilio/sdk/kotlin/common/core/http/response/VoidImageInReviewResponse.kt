/*
 * Holds a kotlinx.serialization validation error body for the void image in review case, pairing
 * the shared error fields with a status, type, optional trace id and in-progress transaction.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Only traceId may be missing from the payload, since it defaults to null; decoding requires every
 * other field.
 */
@Serializable
data class VoidImageInReviewResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,

    override val transaction: TransactionInProgressInformation
) : TransactionValidationErrorResponse()
