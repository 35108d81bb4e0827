/*
 * Serves configuration through ConfigurationSource by delegating to the ConfigurationApi held in
 * ServiceRegistry. The lookup is lazy, so the registry is read once on first use and that instance
 * is then reused. The API must be registered before that first call, or the cast throws.
 */
package com.renvilio.sdk.kotlin.common.features.configuration

import com.renvilio.sdk.kotlin.common.features.configuration.model.ConfigurationResponse

import registry.ServiceRegistry

import app.either.Either

import errors.AppError

internal class ConfigurationApiProvider : ConfigurationSource {
    private val apiLazy = lazy {
        lookupApi()
    }

    private fun lookupApi(): ConfigurationApi = ServiceRegistry.getServices()[ConfigurationApi::class] as ConfigurationApi

    private fun getApi(): ConfigurationApi = apiLazy.value

    override suspend operator fun invoke(): Either<AppError, ConfigurationResponse> = loadConfiguration()

    suspend fun loadConfiguration(): Either<AppError, ConfigurationResponse> {
        return getApi().fetchConfiguration()
    }
}
