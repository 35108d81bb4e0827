/*
 * Submits a confirmed transaction. The use case looks up the location fetcher and the API in
 * ServiceRegistry, fetches the location, builds the request and keeps only the reference number
 * from a successful response. The registry must already hold both services, because each lookup is
 * cast without a check.
 */
package com.renvilio.sdk.kotlin.common.features.submit_transaction

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.location.DeviceLocationFetcher
import com.renvilio.sdk.kotlin.common.features.submit_transaction.model.SubmitTransactionRequest
import com.renvilio.sdk.kotlin.common.features.submit_transaction.model.SubmitTransactionResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import registry.ServiceRegistry

/** POST {baseUrl}submit-transaction: submits the confirmed transaction, with the device's location. */
internal class SubmitTransactionApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * Posts through BaseApi's helper; the URL needs baseUrl to end with a slash.
     */
    suspend fun submitTransaction(request: SubmitTransactionRequest): Either<RequestFailure, SubmitTransactionResponse> =
        post(client, configuration, "${configuration.baseUrl}submit-transaction", request)
}

/**
 * Submits a transaction: the device's location first (without it, [LocationDataException][com.renvilio.sdk.kotlin.common.features.location.LocationDataException]
 * fails the submission), then the request; the submitted transaction's reference number, or the failure.
 */
internal class SubmitTransactionUseCase : BaseInteractor<SubmitTransactionUseCase.Params, String>() {
    /**
     * All four values are copied into the request in this order, and the location is appended
     * after them.
     */
    class Params(val transactionReferenceNumber: String, val promoCode: String, val accountIdentifier: String, val fundsTiming: String)

    override suspend fun execute(params: Params): Any? {
        /**
         * Runs before the API call, so a missing location throws out of execute and nothing is
         * sent.
         */
        val location = (ServiceRegistry.services()[DeviceLocationFetcher::class] as DeviceLocationFetcher).fetchLocation()
        val api = ServiceRegistry.services()[SubmitTransactionApi::class] as SubmitTransactionApi
        /**
         * A Left passes through untouched; a Right is rewrapped with only
         * transactionReferenceNumber, matching the use case's String result.
         */
        return when (val result = api.submitTransaction(SubmitTransactionRequest(params.transactionReferenceNumber,
            params.promoCode, params.accountIdentifier, params.fundsTiming, location))) {
            is Either.Left -> result
            is Either.Right -> Either.Right(result.b.transactionReferenceNumber)
        }
    }
}
