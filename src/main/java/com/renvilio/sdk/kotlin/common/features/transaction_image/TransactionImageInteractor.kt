/*
 * Fetches a transaction image by URL through the registered TransactionImageRepository.
 */
package com.renvilio.sdk.kotlin.common.features.transaction_image

import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import app.either.Either
import errors.NetworkError
import registry.ServiceRegistry

/**
 * Interactor for fetching transaction images
 */
class TransactionImageInteractor : BaseInteractor<String, Either<NetworkError, ByteArray>>() {

    /**
     * Looked up on the first execute call, not at construction, so the registry must hold the
     * repository by then.
     */
    private val transactionImageRepository by lazy {
        ServiceRegistry.services[TransactionImageRepository::class] as TransactionImageRepository
    }

    override suspend fun execute(url: String) = transactionImageRepository.fetchTransactionImage(url)
}
