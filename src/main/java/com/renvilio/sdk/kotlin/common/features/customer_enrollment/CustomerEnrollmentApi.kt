package com.renvilio.sdk.kotlin.common.features.customer_enrollment

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.model.CustomerEnrollmentResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException

/** POST {baseUrl}customer-enrollment: enrolls the customer; the answer names the accounts to fund. */
class CustomerEnrollmentApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun enrollCustomer(request: CustomerEnrollmentRequest): Either<RequestFailure, CustomerEnrollmentResponse> {
        val url = "${configuration.baseUrl}customer-enrollment"
        logRequest(url)
        val response = client.post(url) {
            header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
            header("WelrovexBlackBox", configuration.deviceBlackBox)
            header("CustomerId", configuration.customerId)
            setBody(request)
        }
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(json.decodeFromString<CustomerEnrollmentResponse>(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}
