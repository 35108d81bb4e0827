/*
 * Only traceId has a default, so a payload without it still decodes, with traceId left null.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class UnsupportedApiVersionResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
