package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so decoding selects one of its subclasses.
 */
@Serializable
sealed class TransactionValidationErrorResponse : ErrorResponse() {
    /**
     * Every subclass must carry the in-progress transaction details.
     */
    abstract val transaction: TransactionInProgressInformation

    /** The text that the in-progress screen shows under the title. */
    val message: String get() = detail
}
