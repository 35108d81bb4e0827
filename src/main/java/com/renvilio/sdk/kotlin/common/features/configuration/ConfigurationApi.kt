/*
 * Fetches SDK configuration with a GET request, sending authorization, device and customer headers
 * read from SdkConfig. A 200 body is decoded as ConfigurationResponse and returned as
 * Either.Right. Any other status is logged, decoded as GenericErrorResponse, run through
 * parseError with the raw body and returned as Either.Left wrapped in AppError.
 */
package com.renvilio.sdk.kotlin.common.features.configuration

import api.BaseApi

import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken

import app.either.Either

import errors.AppError

import network.error.ErrorResponseException

import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.configuration.model.ConfigurationResponse

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

internal class ConfigurationApi(
    private val configuration: SdkConfig,
    private val httpClient: HttpClient,
) : BaseApi() {

    public suspend fun fetchConfiguration(): Either<AppError, ConfigurationResponse> {
        // Plain concatenation with no separator, so baseUrl must end with a slash: a base of
        // "api/" yields "api/configuration".
        val url = "${configuration.baseUrl}configuration"

        logRequest(url = url)

        val response: HttpResponse = httpClient.get(
            urlString = url,
        ) {
            header(
                "Authorization",
                "Bearer ${configuration.sdkAuthorizationToken}",
            )
            header(
                "WelrovexBlackBox",
                configuration.deviceBlackBox,
            )
            header(
                "CustomerId",
                configuration.customerId,
            )
        }

        logResponse(url = url)

        // The body is read once as text, so the same string can feed either decoder and also reach
        // parseError.
        val responseBody = response.bodyAsText()

        // Only exactly 200 counts as success; other 2xx codes such as 204 take the error branch.
        return if (response.status == HttpStatusCode.OK) {
            val body = json.decodeFromString<ConfigurationResponse>(
                responseBody,
            )

            Either.Right(body)
        } else {
            logError(
                url = url,
                error = response,
            )

            val error = parseError(
                json.decodeFromString<GenericErrorResponse>(
                    responseBody,
                ),
                responseBody,
            )

            Either.Left(
                AppError(
                    ErrorResponseException(error)
                )
            )
        }
    }
}
