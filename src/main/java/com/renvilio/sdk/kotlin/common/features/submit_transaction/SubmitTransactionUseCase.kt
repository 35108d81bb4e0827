package com.renvilio.sdk.kotlin.common.features.submit_transaction

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.location.DeviceLocationFetcher
import com.renvilio.sdk.kotlin.common.features.submit_transaction.model.SubmitTransactionRequest
import com.renvilio.sdk.kotlin.common.features.submit_transaction.model.SubmitTransactionResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException
import registry.ServiceRegistry

/** POST {baseUrl}submit-transaction: submits the confirmed transaction, with the device's location. */
internal class SubmitTransactionApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun submitTransaction(request: SubmitTransactionRequest): Either<RequestFailure, SubmitTransactionResponse> {
        val url = "${configuration.baseUrl}submit-transaction"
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
            Either.Right(json.decodeFromString<SubmitTransactionResponse>(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}

/**
 * Submits a transaction: the device's location first (without it, [LocationDataException][com.renvilio.sdk.kotlin.common.features.location.LocationDataException]
 * fails the submission), then the request; the submitted transaction's reference number, or the failure.
 */
internal class SubmitTransactionUseCase : BaseInteractor<SubmitTransactionUseCase.Params, String>() {
    class Params(val transactionReferenceNumber: String, val promoCode: String, val accountIdentifier: String, val fundsTiming: String)

    override suspend fun execute(params: Params): Any? {
        val location = (ServiceRegistry.services()[DeviceLocationFetcher::class] as DeviceLocationFetcher).fetchLocation()
        val api = ServiceRegistry.services()[SubmitTransactionApi::class] as SubmitTransactionApi
        return when (val result = api.submitTransaction(SubmitTransactionRequest(params.transactionReferenceNumber,
            params.promoCode, params.accountIdentifier, params.fundsTiming, location))) {
            is Either.Left -> result
            is Either.Right -> Either.Right(result.b.transactionReferenceNumber)
        }
    }
}
