/*
 * Fetches the customer with an authenticated GET and decodes the response body as
 * CustomerResponse.
 */
package com.renvilio.sdk.kotlin.common.features.customer

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.customer.model.CustomerResponse
import errors.AppError
import io.ktor.client.HttpClient
import io.ktor.client.request.get

/** GET {baseUrl}customer: the customer the SDK runs for, with the accounts a check can fund. */
class CustomerApi(
    private val configuration: SdkConfig,
    private val httpClient: HttpClient,
) : BaseApi() {

    suspend fun fetchCustomer(): Either<AppError, CustomerResponse> {
        val url = "${configuration.baseUrl}customer"
        logRequest(url = url)
        val response = httpClient.get(url) {
            credentials(configuration)
        }
        // result gets the URL, the response and the decoder to apply to the body.
        return result(url, response) { json.decodeFromString<CustomerResponse>(it) }
    }
}
