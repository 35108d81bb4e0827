package com.renvilio.sdk.kotlin.common.features.confirm_amount

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountRequest
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException

/** Confirms the amount of the check of a transaction; the answer offers its funds timings. */
class ConfirmAmountApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun confirmAmount(amountInCents: Long, transactionReferenceNumber: String): Either<RequestFailure, ConfirmAmountResponse> {
        val url = "${configuration.baseUrl}confirm-amount"
        logRequest(url)
        val response = client.post(url) {
            header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
            header("WelrovexBlackBox", configuration.deviceBlackBox)
            header("CustomerId", configuration.customerId)
            setBody(ConfirmAmountRequest(transactionReferenceNumber, amountInCents))
        }
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(json.decodeFromString<ConfirmAmountResponse>(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}
