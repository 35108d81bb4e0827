package com.renvilio.sdk.kotlin.common.features.submit_transaction;

import kotlin.coroutines.Continuation;

/**
 * Service responsible for submitting transactions.
 */
public interface TransactionSubmitter {

    /**
     * Submits a transaction.
     *
     * @param userSessionId
     *         The session identifier of the transaction.
     * @param entityId
     *         The identifier of the entity associated with the transaction.
     * @param entityType
     *         The type of entity.
     * @param timing
     *         The timing mode of the transaction.
     * @param continuation
     *         The coroutine continuation callback.
     * @return The result of the transaction submission.
     */
    Object submitTransaction(
            String userSessionId,
            String entityId,
            String entityType,
            timing.Timing timing,
            Continuation continuation
    );
}
