/*
 * Fetches the configuration and, on success, stores it in the shared IngoUxState before returning
 * that same result.
 */
package com.renvilio.sdk.kotlin.common.features.configuration

import app.either.Either
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.configuration.model.ConfigurationResponse
import errors.AppError
import registry.IngoUxState
import registry.ServiceRegistry

/** Loads the SDK's configuration and keeps it in [IngoUxState] for the screens. */
class ConfigurationInteractor : BaseInteractor<BaseInteractor.NoParams, ConfigurationResponse>() {
    override suspend fun execute(params: NoParams): Either<AppError, ConfigurationResponse> {
        val api = ServiceRegistry.services()[ConfigurationApi::class] as ConfigurationApi
        // also returns the result unchanged, and the failure branch does nothing, so any
        // configuration stored earlier is kept.
        return api.fetchConfiguration().also { result ->
            result.handle({}, { (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration = it })
        }
    }
}
