/*
 * Reads and accepts legal documents over the shared HTTP client. Each call logs its URL, attaches
 * the configuration's credentials and hands the response to BaseApi's result, whose lambda decides
 * what a success yields.
 */
package com.renvilio.sdk.kotlin.common.features.legal_documents

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import com.renvilio.sdk.kotlin.common.features.legal_documents.model.LegalDocumentAcceptDeclineRequest
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * GET {baseUrl}legal-documents/{type}/{id}: a pending legal document's HTML;
 * POST {baseUrl}legal-documents/accept: the customer accepts it.
 */
class LegalDocumentsApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * documentType and documentId go into the path as given, with no encoding, and the identity
     * lambda passes result's String through unchanged.
     */
    suspend fun fetchLegalDocument(documentType: String, documentId: String): Either<RequestFailure, String> {
        val url = "${configuration.baseUrl}legal-documents/$documentType/$documentId"
        logRequest(url)
        return result(url, client.get(url) { credentials(configuration) }) { it }
    }

    /**
     * Acceptance always goes to one fixed URL. The document is named in the body together with the
     * configuration's customerId, and a success carries no value.
     */
    suspend fun signLegalDocument(documentType: String, documentId: String): Either<RequestFailure, Unit> {
        val url = "${configuration.baseUrl}legal-documents/accept"
        logRequest(url)
        val response = client.post(url) {
            credentials(configuration)
            setBody(LegalDocumentAcceptDeclineRequest(configuration.customerId, documentId, documentType))
        }
        return result(url, response) { }
    }
}
