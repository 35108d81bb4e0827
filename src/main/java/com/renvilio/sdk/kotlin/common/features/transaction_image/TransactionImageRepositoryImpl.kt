/*
 * Repository that passes each image request straight to TransactionImageApi, with no caching.
 */
package com.renvilio.sdk.kotlin.common.features.transaction_image

class TransactionImageRepositoryImpl (
    private val api: TransactionImageApi
) : TransactionImageRepository {

    override suspend fun fetchTransactionImage(url: String) = api.requestImage(url)
}
