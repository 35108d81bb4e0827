/*
 * Fetches a page of transaction history by passing the parameter fields to the registered
 * repository and returning its untyped result as is.
 */
package com.renvilio.sdk.kotlin.common.features.history

import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionHistoryResponse
import registry.ServiceRegistry

internal class GetTransactionHistoryUseCase : BaseInteractor<GetTransactionHistoryUseCaseParameters, TransactionHistoryResponse>() {
    /**
     * Looked up in the service registry on first use, so the repository must be registered before
     * execute runs, or the cast fails.
     */
    private val repository: TransactionHistoryRepository by lazy {
        ServiceRegistry.services[TransactionHistoryRepository::class] as TransactionHistoryRepository
    }

    override suspend fun execute(parameters: GetTransactionHistoryUseCaseParameters): Any? {
        return repository.fetchHistory(
            parameters.pageSize,
            parameters.pageNumber,
            parameters.transactionReferenceNumber
        )
    }
}
