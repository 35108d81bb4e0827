package com.renvilio.sdk.kotlin.common.features.confirm_amount.model

import kotlinx.serialization.Serializable

/**
 * The model for the confirm amount request
 */
@Serializable
data class ConfirmAmountRequest (
    val transactionReferenceNumber: String,
    val keyedAmountInCents: Long
)
