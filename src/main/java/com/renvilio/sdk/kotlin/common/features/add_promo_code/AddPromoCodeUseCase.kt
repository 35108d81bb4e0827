package com.renvilio.sdk.kotlin.common.features.add_promo_code

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.add_promo_code.model.AddPromoCodeResponse
import errors.RequestFailure
import io.ktor.client.HttpClient
import registry.ServiceRegistry

/** POST {baseUrl}promo-code: applies a promo code to a transaction; the answer gives its amounts with the discount. */
class AddPromoCodeApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi() {

    suspend fun addPromoCode(request: AddPromoCodeRequest): Either<RequestFailure, AddPromoCodeResponse> =
        post(client, configuration, "${configuration.baseUrl}promo-code", request)
}

/** Applies a promo code: the transaction's amounts with the discount, or the failure (an invalid code, for one). */
class AddPromoCodeUseCase : BaseInteractor<AddPromoCodeRequest, AddPromoCodeResponse>() {
    override suspend fun execute(params: AddPromoCodeRequest): Any? =
        (ServiceRegistry.services()[AddPromoCodeApi::class] as AddPromoCodeApi).addPromoCode(params)
}
