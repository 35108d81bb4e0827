package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
class DeviceVerificationFailureErrorResponse(
    private val errorCode: String,
    private val title: String,
    val status: Int,
    private val detail: String,
    val traceId: String? = null,
    val type: String,
) : ErrorResponse() {
    override fun getTitle(): String = title
    override fun getErrorCode(): String = errorCode
    override fun getDetail(): String = detail
}
