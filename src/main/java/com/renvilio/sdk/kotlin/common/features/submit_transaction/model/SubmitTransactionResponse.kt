/*
 * Serializable reply to a transaction submission, returning only the transaction's reference
 * number.
 */
package com.renvilio.sdk.kotlin.common.features.submit_transaction.model

import kotlinx.serialization.Serializable

@Serializable
internal data class SubmitTransactionResponse(
    val transactionReferenceNumber: String
)
