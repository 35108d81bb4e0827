/*
 * Sends the customer's identity documents to the server in one POST. The call goes through
 * BaseApi's post helper, which is given the shared client and the configuration along with the URL
 * and body.
 */
package com.renvilio.sdk.kotlin.common.features.identity_documents

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.identity_documents.model.IdentityDocumentsRequest
import com.renvilio.sdk.kotlin.common.features.identity_documents.model.IdentityDocumentsResponse
import errors.RequestFailure
import io.ktor.client.HttpClient

/** POST {baseUrl}identity-documents: the identity document's front and back and a selfie, for the customer's identity verification. */
class IdentityDocumentsApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * The URL is baseUrl with no separator added, so baseUrl has to end with a slash; the result
     * is either the server's failure or the parsed response.
     */
    suspend fun submitIdentityDocuments(request: IdentityDocumentsRequest): Either<RequestFailure, IdentityDocumentsResponse> =
        post(client, configuration, "${configuration.baseUrl}identity-documents", request)
}
