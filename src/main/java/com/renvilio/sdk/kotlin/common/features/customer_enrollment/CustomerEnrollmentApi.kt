/*
 * Posts the enrollment request (SSN, date of birth, phone) to the customer-enrollment endpoint and
 * returns the decoded answer or a request failure.
 */
package com.renvilio.sdk.kotlin.common.features.customer_enrollment

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.model.CustomerEnrollmentResponse
import errors.RequestFailure
import io.ktor.client.HttpClient

/** POST {baseUrl}customer-enrollment: enrolls the customer; the answer names the accounts to fund. */
class CustomerEnrollmentApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * The request is sent as given, and no format of its fields is checked here.
     */
    suspend fun enrollCustomer(request: CustomerEnrollmentRequest): Either<RequestFailure, CustomerEnrollmentResponse> =
        post(client, configuration, "${configuration.baseUrl}customer-enrollment", request)
}
