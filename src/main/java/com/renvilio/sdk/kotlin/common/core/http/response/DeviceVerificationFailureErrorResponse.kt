/*
 * Device-verification error body; it keeps the base toResult, so its server errorCode becomes the
 * result's exit code.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
class DeviceVerificationFailureErrorResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
) : ErrorResponse() {
}
