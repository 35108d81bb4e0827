/*
 * Uploads the voided-check photo for one transaction as a single POST through BaseApi's helper.
 * The photo arrives already Base64-encoded by the caller.
 */
package com.renvilio.sdk.kotlin.common.features.void_image

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.void_image.model.VoidImageRequest
import com.renvilio.sdk.kotlin.common.features.void_image.model.VoidImageResponse
import errors.RequestFailure
import io.ktor.client.HttpClient

/** POST {baseUrl}void-image: the photo of the voided check that a transaction in review asks for. */
class VoidImageApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    /**
     * The request body is built here from both arguments, and the answer is either the server's
     * failure or the parsed VoidImageResponse.
     */
    suspend fun uploadVoidImage(transactionReferenceNumber: String, voidImageAsBase64: String): Either<RequestFailure, VoidImageResponse> =
        post(client, configuration, "${configuration.baseUrl}void-image", VoidImageRequest(transactionReferenceNumber, voidImageAsBase64))
}
