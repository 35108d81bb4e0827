/*
 * Holds an error body for kotlinx.serialization; traceId may be absent and decodes as null, while
 * every other field is required.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
class LoadAmountLessThanMinimumErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String
) : ErrorResponse()
