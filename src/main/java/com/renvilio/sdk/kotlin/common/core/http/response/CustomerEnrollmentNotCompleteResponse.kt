package com.renvilio.sdk.kotlin.common.core.http.response

import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.CustomerEnrollmentNotCompleteResult
import kotlinx.serialization.Serializable

@Serializable
data class CustomerEnrollmentNotCompleteResponse(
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

	/**
	 * Yields a CustomerEnrollmentNotCompleteResult instead of the base result. returnCode is fixed
	 * to CUSTOMER_EXIT_SDK, so the server errorCode never reaches the result.
	 */
	override fun toResult(lastModule: String, systemTime: Long, transactionReferenceNumber: String?): BaseIngoSdkResult {
		return CustomerEnrollmentNotCompleteResult(
			returnCode = "CUSTOMER_EXIT_SDK",
			systemTime = systemTime,
			customerID = getConfigValue(),
			transactionReferenceNumber = transactionReferenceNumber,
			message = getTitle(),
			errorDetails = getDetail(),
			lastModule = lastModule
		)
	}
}
