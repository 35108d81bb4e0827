/*
 * Fetches a page of the customer's transaction history with an authenticated GET, optionally
 * narrowed to one transaction.
 */
package com.renvilio.sdk.kotlin.common.features.history

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionHistoryResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/** GET {baseUrl}transaction-history: a page of the customer's transactions, or the one named. */
class TransactionHistoryApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun fetchHistory(pageSize: Int, pageNumber: Int, transactionReferenceNumber: String): Either<RequestFailure, TransactionHistoryResponse> {
        val url = "${configuration.baseUrl}transaction-history"
        logRequest(url)
        val response = client.get(url) {
            credentials(configuration)
            parameter("pageSize", pageSize)
            parameter("pageNumber", pageNumber)
            // An empty reference number sends no filter: fetchHistory(20, 1, "") asks for
            // pageSize=20&pageNumber=1 only, while "R1" adds transactionReferenceNumber=R1.
            if (transactionReferenceNumber.isNotEmpty()) parameter("transactionReferenceNumber", transactionReferenceNumber)
        }
        // The shared result helper decodes the body as TransactionHistoryResponse.
        return result(url, response) { json.decodeFromString<TransactionHistoryResponse>(it) }
    }
}
