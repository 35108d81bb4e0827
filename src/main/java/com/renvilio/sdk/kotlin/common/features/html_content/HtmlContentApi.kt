/*
 * Fetches content from a path with an authenticated GET and wraps the outcome in an Either. A 200
 * OK gives the raw body text on Right. Any other status gives a RequestFailure built from the
 * parsed error body on Left. The path is validated before the request is built.
 */
package com.renvilio.sdk.kotlin.common.features.html_content

import api.BaseApi
import app.sdk.config.SdkConfig
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import app.either.Either
import network.error.ErrorResponseException
import errors.RequestFailure
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString

class HtmlContentApi(
    private val configuration: SdkConfig,
    private val client: HttpClient
) : BaseApi() {
    suspend fun requestHtmlContent(
        path: String
    ): Any {
        validatePath(
            path = path
        )
        // The request is assembled by hand and run through an HttpStatement, so each header value
        // is read from the SDK config at call time.
        val builder = HttpRequestBuilder()
        builder.url(path)
        builder.header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
        builder.header("WelrovexBlackBox", configuration.deviceBlackBox)
        builder.header("CustomerId", configuration.customerId)
        builder.contentType(ContentType.Application.Json)
        builder.method = HttpMethod.Get
        val request = HttpStatement(builder, client)
        val response = request.execute()
        logResponse(url = path)
        val body = response.bodyAsText()
        // Only exactly 200 counts as success, so a 201 or 204, for example, goes to the error
        // branch.
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(body)
        } else {
            handleError(
                path = path,
                response = response
            )
            // Text that is not valid JSON for GenericErrorResponse makes decodeFromString throw
            // instead of yielding a Left.
            val errorResponse = json().decodeFromString<GenericErrorResponse>(body).toErrorResponse(body)
            Either.Left(RequestFailure(ErrorResponseException(errorResponse)))
        }
    }
}
