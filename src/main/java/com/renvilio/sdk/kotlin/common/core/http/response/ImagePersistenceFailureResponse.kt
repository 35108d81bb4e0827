/*
 * A serializable ErrorResponse subtype with the same fields as
 * IdentityVerificationRequiredResponse; traceId has a null default, so decoding succeeds when it
 * is absent.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class ImagePersistenceFailureResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
