package com.renvilio.sdk.kotlin.common.features.legal_documents

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.legal_documents.model.LegalDocumentAcceptDeclineRequest
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException

/**
 * GET {baseUrl}legal-documents/{type}/{id}: a pending legal document's HTML;
 * POST {baseUrl}legal-documents/accept: the customer accepts it.
 */
class LegalDocumentsApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun fetchLegalDocument(documentType: String, documentId: String): Either<RequestFailure, String> {
        val url = "${configuration.baseUrl}legal-documents/$documentType/$documentId"
        logRequest(url)
        return result(url, client.get(url) { credentials() }) { it }
    }

    suspend fun signLegalDocument(documentType: String, documentId: String): Either<RequestFailure, Unit> {
        val url = "${configuration.baseUrl}legal-documents/accept"
        logRequest(url)
        val response = client.post(url) {
            credentials()
            setBody(LegalDocumentAcceptDeclineRequest(configuration.customerId, documentId, documentType))
        }
        return result(url, response) { }
    }

    private fun HttpRequestBuilder.credentials() {
        header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
        header("WelrovexBlackBox", configuration.deviceBlackBox)
        header("CustomerId", configuration.customerId)
    }

    private suspend fun <T> result(url: String, response: HttpResponse, value: (String) -> T): Either<RequestFailure, T> {
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(value(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}
