package com.renvilio.sdk.kotlin.common.core.http.response

import com.renvilio.sdk.kotlin.common.IngoBaseConfiguration
import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.IngoSdkResult
import injection.ServiceRegistry
import kotlinx.serialization.Serializable

@Serializable
sealed class ErrorResponse {
    abstract fun getTitle(): String
    abstract fun getErrorCode(): String
    abstract fun getDetail(): String
    /**
     * Maps the server error into an IngoSdkResult: errorCode becomes returnCode, title becomes
     * message. customerID comes from the registered configuration, not the response.
     */
    open fun toResult(lastModule: String, systemTime: Long, transactionReferenceNumber: String?): BaseIngoSdkResult {
        return IngoSdkResult(
            returnCode = getErrorCode(),
            systemTime = systemTime,
            customerID = getConfigValue(),
            transactionReferenceNumber = transactionReferenceNumber,
            message = getTitle(),
            errorDetails = getDetail(),
            lastModule = lastModule
        )
    }

    protected fun getConfigValue(): String {
        // Precondition: an IngoBaseConfiguration must be registered, otherwise this cast throws.
        val config = ServiceRegistry.getServices()[IngoBaseConfiguration::class] as IngoBaseConfiguration

        return config.customerId
    }
}
