package com.renvilio.sdk.kotlin.common.features.add_promo_code

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import app.sdk.config.customerId
import app.sdk.config.deviceBlackBox
import app.sdk.config.sdkAuthorizationToken
import com.renvilio.sdk.kotlin.common.core.http.response.GenericErrorResponse
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.add_promo_code.model.AddPromoCodeResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import network.error.ErrorResponseException
import registry.ServiceRegistry

/** POST {baseUrl}promo-code: applies a promo code to a transaction; the answer gives its amounts with the discount. */
class AddPromoCodeApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun addPromoCode(request: AddPromoCodeRequest): Either<RequestFailure, AddPromoCodeResponse> {
        val url = "${configuration.baseUrl}promo-code"
        logRequest(url)
        val response = client.post(url) {
            header("Authorization", "Bearer ${configuration.sdkAuthorizationToken}")
            header("WelrovexBlackBox", configuration.deviceBlackBox)
            header("CustomerId", configuration.customerId)
            setBody(request)
        }
        logResponse(url)
        val body = response.bodyAsText()
        return if (response.status == HttpStatusCode.OK) {
            Either.Right(json.decodeFromString<AddPromoCodeResponse>(body))
        } else {
            logError(url, response)
            Either.Left(RequestFailure(ErrorResponseException(json.decodeFromString<GenericErrorResponse>(body).toErrorResponse(body))))
        }
    }
}

/** Applies a promo code: the transaction's amounts with the discount, or the failure (an invalid code, for one). */
class AddPromoCodeUseCase : BaseInteractor<AddPromoCodeRequest, AddPromoCodeResponse>() {
    override suspend fun execute(params: AddPromoCodeRequest): Any? =
        (ServiceRegistry.services()[AddPromoCodeApi::class] as AddPromoCodeApi).addPromoCode(params)
}
