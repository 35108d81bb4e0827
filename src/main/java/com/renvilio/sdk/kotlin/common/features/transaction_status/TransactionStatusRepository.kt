/*
 * Serves transaction status lookups by handing each reference number straight to the injected
 * TransactionStatusApi.
 */
package com.renvilio.sdk.kotlin.common.features.transaction_status

import com.renvilio.sdk.kotlin.common.features.transaction_status.model.TransactionStatusResponse

internal class TransactionStatusRepository(
    private val transactionStatusApi: TransactionStatusApi,
) : TransactionStatusFetcher {
    /**
     * The API's Result passes through unchanged, leaving the caller to unwrap it.
     */
    override suspend fun fetchTransactionStatus(referenceNumber: String): Result<Response<TransactionStatusResponse>> =
        transactionStatusApi.fetchTransactionStatus(referenceNumber)
}
