/*
 * Holds a kotlinx.serialization validation error body for the void image required case, with the
 * same fields and defaults as the in-review response.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any field other than traceId is missing, because only traceId has a default.
 */
@Serializable
data class VoidImageRequiredResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,

    override val transaction: TransactionInProgressInformation

) : TransactionValidationErrorResponse()
