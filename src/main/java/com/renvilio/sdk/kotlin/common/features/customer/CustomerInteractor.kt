/*
 * Loads the customer through CustomerApi and, only on success, stores it in the shared
 * IngoUxState; the result is returned either way.
 */
package com.renvilio.sdk.kotlin.common.features.customer

import app.either.Either
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.customer.model.CustomerResponse
import errors.AppError
import registry.IngoUxState
import registry.ServiceRegistry

/** Loads the customer and keeps it in [IngoUxState] for the screens. */
class CustomerInteractor : BaseInteractor<BaseInteractor.NoParams, CustomerResponse>() {
    override suspend fun execute(params: NoParams): Either<AppError, CustomerResponse> {
        val api = ServiceRegistry.services()[CustomerApi::class] as CustomerApi
        // A failed fetch leaves any customer stored earlier in place.
        return api.fetchCustomer().also { result ->
            result.handle({}, { (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).customer = it })
        }
    }
}
