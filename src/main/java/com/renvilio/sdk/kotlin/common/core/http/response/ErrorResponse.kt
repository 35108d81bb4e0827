/*
 * Sealed base for decoded server error bodies: each subclass supplies title, errorCode and detail,
 * and toResult combines them with the caller's module, time and reference number into an SDK
 * result. Subclasses may override toResult and still reuse getConfigValue.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import com.renvilio.sdk.kotlin.common.IngoBaseConfiguration
import com.renvilio.sdk.kotlin.common.model.result.BaseIngoSdkResult
import com.renvilio.sdk.kotlin.common.model.result.IngoSdkResult
import registry.ServiceRegistry
import kotlinx.serialization.Serializable

@Serializable
sealed class ErrorResponse {
    abstract val title: String
    abstract val errorCode: String
    abstract val detail: String
    /**
     * Maps the server error into an IngoSdkResult: errorCode becomes exitCode, title and detail
     * stay. customerID comes from the registered configuration, not the response.
     */
    open fun toResult(lastModule: String, systemTime: Long, transactionReferenceNumber: String?): BaseIngoSdkResult {
        return IngoSdkResult(
            exitCode = errorCode,
            exitOnUTC = systemTime,
            customerIdentifier = getConfigValue(),
            transactionReferenceNumber = transactionReferenceNumber,
            title = title,
            detail = detail,
            lastModule = lastModule
        )
    }

    protected fun getConfigValue(): String {
        // The cast throws if nothing is registered under this key or the entry is another type, so
        // the configuration must be registered before any error is mapped.
        val config = ServiceRegistry.getServices()[IngoBaseConfiguration::class] as IngoBaseConfiguration

        return config.customerId
    }
}
