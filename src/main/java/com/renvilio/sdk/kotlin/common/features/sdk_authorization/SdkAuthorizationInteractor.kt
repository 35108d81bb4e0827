/*
 * Thin use-case wrapper. execute casts its untyped params and passes the three fields on to the
 * repository, which is looked up in serviceRegistry on first use.
 */
package com.renvilio.sdk.kotlin.common.features.sdk_authorization

import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import registry.serviceRegistry
import app.either.Either
import errors.Failure

class SdkAuthorizationInteractor : BaseInteractor<Any?, Any>() {
  private val repository: SdkAuthorizationRepository by lazy { resolveRepository() }

  override suspend fun execute(params: Any?): Either<Failure, Any> {
    // Any argument other than an SdkAuthorizationParams, null included, makes this cast throw
    // instead of returning a Left.
    return authorize(params as SdkAuthorizationParams)
  }

  suspend fun authorize(
    params: SdkAuthorizationParams,
  ): Either<Failure, Any> =
    repository.authorizeSdk(
      appVersion = params.appVersion,
      partnerId = params.partnerId,
      partnerName = params.partnerName,
    )

  private fun resolveRepository(): SdkAuthorizationRepository =
    serviceRegistry[SdkAuthorizationRepository::class] as SdkAuthorizationRepository
}
