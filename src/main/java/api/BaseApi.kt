package api

import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import errors.ApiFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException
import kotlin.reflect.KClass
import kotlin.reflect.full.createType
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import registry.ServiceRegistry

/**
 * The base of the SDK's APIs: the JSON codec, the request log, and the mapping of a server error
 * to its [ErrorResponse]: the error's errorCode names the response type, which is the class name
 * without "ErrorResponse" or "Response" (Unauthorized, IdentityVerificationRequired ...). A code
 * that names none stays a [GenericErrorResponse].
 */
abstract class BaseApi {
    protected val json: Json get() = ServiceRegistry.json()

    protected fun json(): Json = ServiceRegistry.json()

    protected fun logRequest(url: String) = log("request $url")

    protected fun logResponse(url: String) = log("response $url")

    protected fun logError(url: String, error: HttpResponse) = log("error ${error.status} $url")

    protected fun handleError(path: String, response: HttpResponse) = logError(path, response)

    protected fun handleErrorResponse(url: String, response: HttpResponse) = logError(url, response)

    /** A document path is an absolute http(s) URL that the server gave. */
    protected fun validatePath(path: String) = require(path.startsWith("https://") || path.startsWith("http://")) {
        "Not a document URL: $path"
    }

    protected fun onRequestStart(url: String) = logRequest(url)

    protected fun onRequestSuccess(url: String) = logResponse(url)

    protected fun onRequestFailure(url: String, response: HttpResponse) = logError(url, response)

    protected fun parseError(error: GenericErrorResponse, body: String): ErrorResponse {
        val type = errorTypes(ErrorResponse::class).firstOrNull {
            it.simpleName!!.removeSuffix("Response").removeSuffix("Error") == error.errorCode
        } ?: return error
        return json.decodeFromString(serializer(type.createType()), body) as ErrorResponse
    }

    protected fun GenericErrorResponse.toErrorResponse(body: String): ErrorResponse = parseError(this, body)

    protected fun handleServerException(error: GenericErrorResponse, body: String): ErrorResponse = parseError(error, body)

    /** The SDK's credentials on a request: its authorization token, the device's black box and the customer id. */
    protected fun HttpRequestBuilder.credentials(configuration: SdkConfig) {
        header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
        header("WelrovexBlackBox", configuration.deviceBlackBox)
        header("CustomerId", configuration.customerId)
    }

    /** A 200's body as [value] reads it; any other status is the server's error, as its [ErrorResponse]. */
    protected suspend fun <T> result(url: String, response: HttpResponse, value: (String) -> T): Either<ApiFailure, T> {
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(value(body))
        } else {
            logError(url, response)
            Either.Left(ApiFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }

    /** POSTs [body] to [url] with the SDK's credentials; the answer as [result] reads it into a [T]. */
    protected suspend inline fun <reified B, reified T> post(client: HttpClient, configuration: SdkConfig, url: String, body: B): Either<ApiFailure, T> {
        logRequest(url)
        val response = client.post(url) {
            credentials(configuration)
            setBody(body)
        }
        val codec = json // the lambda is inlined outside this class, where the protected getter can't be reached
        return result(url, response) { codec.decodeFromString<T>(it) }
    }

    private fun errorTypes(type: KClass<out ErrorResponse>): List<KClass<out ErrorResponse>> =
        type.sealedSubclasses.flatMap { if (it.isSealed) errorTypes(it) else listOf(it) }

    private fun log(message: String) = ServiceRegistry.logger().log("Ingo SDK", message)
}
