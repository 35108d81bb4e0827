package com.renvilio.sdk.kotlin.common.features.transaction_image;

import kotlin.coroutines.Continuation;

/**
 * Defines a contract for fetching transaction images within the SDK.
 */
public interface TransactionImageFetcher {

    /**
     * Fetches a transaction image from the specified URL.
     *
     * @param imageUrl
     *         The URL of the image to be retrieved.
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return
     *         The result of the fetch.
     */
    Object fetchTransactionImage(
            String imageUrl,
            Continuation continuation
    );
}
