package com.renvilio.sdk.kotlin.common.features.history

interface TransactionHistoryRepository {
    /** One page of the customer's transactions (or the one with the reference number); Either the page or the failure. */
    suspend fun fetchHistory(pageSize: Int, pageNumber: Int, transactionReferenceNumber: String): Any?
}
