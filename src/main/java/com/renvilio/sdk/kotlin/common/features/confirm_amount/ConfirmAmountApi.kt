package com.renvilio.sdk.kotlin.common.features.confirm_amount

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountRequest
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/** Confirms the amount of the check of a transaction; the answer offers its funds timings. */
class ConfirmAmountApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun confirmAmount(amountInCents: Long, transactionReferenceNumber: String): Either<RequestFailure, ConfirmAmountResponse> {
        val url = "${configuration.baseUrl}confirm-amount"
        logRequest(url)
        val response = client.post(url) {
            credentials(configuration)
            setBody(ConfirmAmountRequest(transactionReferenceNumber, amountInCents))
        }
        return result(url, response) { json.decodeFromString<ConfirmAmountResponse>(it) }
    }
}
