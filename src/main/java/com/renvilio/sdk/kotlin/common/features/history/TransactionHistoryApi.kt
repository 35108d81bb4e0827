package com.renvilio.sdk.kotlin.common.features.history

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionHistoryResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException

/** GET {baseUrl}transaction-history: a page of the customer's transactions, or the one named. */
class TransactionHistoryApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun fetchHistory(pageSize: Int, pageNumber: Int, transactionReferenceNumber: String): Either<RequestFailure, TransactionHistoryResponse> {
        val url = "${configuration.baseUrl}transaction-history"
        logRequest(url)
        val response = client.get(url) {
            header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
            header("WelrovexBlackBox", configuration.deviceBlackBox)
            header("CustomerId", configuration.customerId)
            parameter("pageSize", pageSize)
            parameter("pageNumber", pageNumber)
            if (transactionReferenceNumber.isNotEmpty()) parameter("transactionReferenceNumber", transactionReferenceNumber)
        }
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(json.decodeFromString<TransactionHistoryResponse>(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}
