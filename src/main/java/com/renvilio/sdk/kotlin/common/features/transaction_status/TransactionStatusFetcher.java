package com.renvilio.sdk.kotlin.common.features.transaction_status;

import kotlin.coroutines.Continuation;

/**
 * Defines a contract for fetching the status of transactions within the SDK.
 */
public interface TransactionStatusFetcher {

    /**
     * Fetches the status of a transaction using its identifier.
     *
     * @param transactionId
     *         The identifier of the transaction.
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return
     *         The result of the fetch.
     */
    Object fetchTransactionStatus(
            String transactionId,
            Continuation continuation
    );
}
