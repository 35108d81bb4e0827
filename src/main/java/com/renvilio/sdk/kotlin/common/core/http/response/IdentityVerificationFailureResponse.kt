package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/** The customer's identity could not be verified. */
@Serializable
data class IdentityVerificationFailureResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
