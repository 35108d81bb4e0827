package com.renvilio.sdk.kotlin.common.features.history.model

import kotlinx.serialization.Serializable

/** One page of the customer's transactions, newest first. */
@Serializable
data class TransactionHistoryResponse(
    val pageInfo: PageInfo,
    val transactions: List<TransactionDetails>
)
