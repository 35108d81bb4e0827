/*
 * Serializable error body for an incomplete customer enrollment; its toResult override yields a
 * CustomerEnrollmentNotCompleteResult tagged with the fixed exit code "CUSTOMER_EXIT_SDK".
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.CustomerEnrollmentNotCompleteResult
import kotlinx.serialization.Serializable

@Serializable
data class CustomerEnrollmentNotCompleteResponse(
	override val errorCode: String,
	override val title: String,
	val status: Int,
	override val detail: String,
	val traceId: String? = null,
	val type: String,
) : ErrorResponse() {
	/**
	 * Unlike the base mapping, errorCode, status, traceId and type are dropped; the result carries
	 * title, detail, the caller's arguments and the configured customer id.
	 */
	override fun toResult(lastModule: String, systemTime: Long, transactionReferenceNumber: String?): BaseIngoSdkResult {
		return CustomerEnrollmentNotCompleteResult(
			exitCode = "CUSTOMER_EXIT_SDK",
			exitOnUTC = systemTime,
			customerIdentifier = getConfigValue(),
			transactionReferenceNumber = transactionReferenceNumber,
			title = title,
			detail = detail,
			lastModule = lastModule
		)
	}
}
