/*
 * Downloads a transaction image as raw bytes with an authenticated GET request. Each call builds
 * its headers from SdkConfig, logs the request and the response, and returns the body bytes on the
 * Right only when the status is HTTP 200. Any other status has its body decoded as a
 * GenericErrorResponse and wrapped in a NetworkError on the Left.
 */
package com.renvilio.sdk.kotlin.common.features.transaction_image

import api.BaseApi
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import app.sdk.config.SdkConfig
import app.either.Either
import network.error.ErrorResponseException
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.toByteArray
import errors.NetworkError

class TransactionImageApi(
    private val configuration: SdkConfig,
    private val client: HttpClient
) : BaseApi() {

    suspend fun requestImage(url: String): Either<NetworkError, ByteArray> {

        logRequest(url)

        // The config getters run on every call, so the token and IDs sent always match the current
        // SdkConfig values.
        val response = client.prepareRequest {
            url(url)
            header(HttpHeaders.Authorization, "Bearer ${configuration.getSdkAuthorizationToken()}")
            header("WelrovexBlackBox", configuration.getDeviceBlackBox())
            header("CustomerId", configuration.getCustomerId())
            method = HttpMethod.Get
        }.execute()

        logResponse(url)
        // Only exactly 200 counts as success, so a 204 or 206 response goes down the error path.
        return if (response.status == HttpStatusCode.OK) {
            val image = response.bodyAsChannel().toByteArray()
            Either.Right(image)
        } else {
            handleErrorResponse(url , response)

            val body = response.bodyAsText()
            val errorResponse = json().decodeFromString<GenericErrorResponse>(body)
                .toErrorResponse(body)
            val error = NetworkError(ErrorResponseException(errorResponse))

            return Either.Left(error)
        }
    }
}
