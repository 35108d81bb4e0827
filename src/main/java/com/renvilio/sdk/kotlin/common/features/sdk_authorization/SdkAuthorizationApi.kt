/*
 * Sends the SDK authorization call. authorize collects the token, customer id, device black box
 * and device build info from SdkConfig into one request body. It posts that body to the config
 * base URL plus "authorize" and turns the reply into an Either. The BaseApi hooks are called
 * around the post, and a status outside the success set is decoded into an ApiFailure.
 */
package com.renvilio.sdk.kotlin.common.features.sdk_authorization

import api.BaseApi
import com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.model.DeviceInfo
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.model.PartnerAppInfo
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.model.SdkAuthorizationRequest
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import app.sdk.config.deviceInfo
import app.either.Either
import network.error.ErrorResponseException
import errors.ApiFailure
import errors.Failure
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.decodeFromString

class SdkAuthorizationApi(
  private val configuration: SdkConfig,
  private val client: HttpClient,
) : BaseApi() {

  /**
   * On success it returns Right with an empty marker object. Exceptions thrown by the post itself
   * are not caught here and reach the caller.
   */
  suspend fun authorize(sdkVersion: String, partnerAppId: String, partnerAppName: String): Either<Failure, Any> {
    val `url` = "${configuration.baseUrl}authorize"
    val `sdkToken` = configuration.sdkAuthorizationToken
    val `customerId` = configuration.customerId
    val `welrovexBlackBox` = configuration.deviceBlackBox
    val request = SdkAuthorizationRequest(
      sdkAuthorizationToken = `sdkToken`,
      customerId = `customerId`,
      welrovexBlackBox = `welrovexBlackBox`,
      sdkVersion = `sdkVersion`,
      deviceInfo = DeviceInfo(
        appName = configuration.deviceInfo.getBuildInfoAppName(),
        os = configuration.deviceInfo.getBuildInfoOs(),
        osVersion = configuration.deviceInfo.getBuildInfoVersion(),
      ),
      partnerAppInfo = PartnerAppInfo(
        partnerAppName = `partnerAppName`,
        partnerAppId = `partnerAppId`,
      ),
    )

    onRequestStart(url)

    val response: HttpResponse = client.post(url) {
      // The token, black box and customer id are sent both as headers and inside the JSON body.
      header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
      header("WelrovexBlackBox", configuration.deviceBlackBox)
      header("CustomerId", configuration.customerId)
      setBody(request)
    }

    // This runs as soon as any response arrives, before the status is checked. A failing status
    // therefore triggers both this call and onRequestFailure.
    onRequestSuccess(url)

    // Any of these statuses counts as a successful authorization.
    return when (response.status) {
      // None of these paths reads the body, so callers get no data from the server.
      HttpStatusCode.OK,
      HttpStatusCode.Accepted,
      HttpStatusCode.NoContent,
      -> Either.Right(Any())

      else -> {
        onRequestFailure(url, response)

        val content = response.bodyAsText()
        // If the error body cannot be decoded as GenericErrorResponse JSON, decodeFromString
        // throws a serialization exception instead of producing a Left.
        val errorResponse: ErrorResponse =
          handleServerException(json.decodeFromString<GenericErrorResponse>(content), content)
        Either.Left(ApiFailure(ErrorResponseException(errorResponse = errorResponse)))
      }
    }
  }
}
