/*
 * Transaction status payload for kotlinx.serialization: a reference number plus title and details
 * text.
 */
package com.renvilio.sdk.kotlin.common.features.transaction_status.model

import kotlinx.serialization.Serializable

@Serializable
data class TransactionStatusResponse(
    val transactionReferenceNumber: String,
    val title: String,
    val details: String,
)
