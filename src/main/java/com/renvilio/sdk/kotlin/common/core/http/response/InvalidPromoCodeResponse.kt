/*
 * Serializable ErrorResponse shaped like the internal-server variant, with required status and
 * type and a traceId that defaults to null.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class InvalidPromoCodeResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
): ErrorResponse()
