/*
 * Passes history requests straight to the injected API and returns its untyped result unchanged.
 */
package com.renvilio.sdk.kotlin.common.features.history

class TransactionHistoryRepositoryImpl(
    private val transactionHistoryApi: TransactionHistoryApi
) : TransactionHistoryRepository {

    override suspend fun fetchHistory(pageSize: Int, pageNumber: Int, transactionReferenceNumber:String): Any? {
        return transactionHistoryApi.fetchHistory(pageSize, pageNumber, transactionReferenceNumber)
    }
}
