package com.renvilio.sdk.kotlin.common.features.customer

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.baseUrl
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.customer.model.CustomerResponse
import errors.AppError
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException

/** GET {baseUrl}customer: the customer the SDK runs for, with the accounts a check can fund. */
class CustomerApi(
    private val configuration: SdkConfig,
    private val httpClient: HttpClient,
) : BaseApi() {

    suspend fun fetchCustomer(): Either<AppError, CustomerResponse> {
        val url = "${configuration.baseUrl}customer"
        logRequest(url = url)
        val response = httpClient.get(url) {
            header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
            header("WelrovexBlackBox", configuration.deviceBlackBox)
            header("CustomerId", configuration.customerId)
        }
        logResponse(url = url)
        val responseBody = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(json.decodeFromString<CustomerResponse>(responseBody))
        } else {
            logError(url = url, error = response)
            val error = parseError(json.decodeFromString<GenericErrorResponse>(responseBody), responseBody)
            Either.Left(AppError(ErrorResponseException(error)))
        }
    }
}
