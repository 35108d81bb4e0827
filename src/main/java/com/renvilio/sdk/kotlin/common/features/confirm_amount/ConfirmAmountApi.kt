/*
 * Posts a check amount for confirmation to the confirm-amount endpoint.
 */
package com.renvilio.sdk.kotlin.common.features.confirm_amount

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountRequest
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import errors.RequestFailure
import io.ktor.client.HttpClient

/** Confirms the amount of the check of a transaction; the answer offers its funds timings. */
class ConfirmAmountApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * The arguments are reordered into the request: confirmAmount(12550, "R1") sends
     * ConfirmAmountRequest("R1", 12550), that is 12550 cents for transaction R1.
     */
    suspend fun confirmAmount(amountInCents: Long, transactionReferenceNumber: String): Either<RequestFailure, ConfirmAmountResponse> =
        post(client, configuration, "${configuration.baseUrl}confirm-amount", ConfirmAmountRequest(transactionReferenceNumber, amountInCents))
}
