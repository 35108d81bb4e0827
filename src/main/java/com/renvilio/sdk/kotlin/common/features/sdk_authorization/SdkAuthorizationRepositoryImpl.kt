/*
 * Forwards authorization straight to SdkAuthorizationApi. appVersion becomes the sent sdkVersion,
 * partnerId becomes partnerAppId and partnerName becomes partnerAppName.
 */
package com.renvilio.sdk.kotlin.common.features.sdk_authorization

import app.either.Either
import errors.Failure

class SdkAuthorizationRepositoryImpl(
  private val sdkAuthorizationApi: SdkAuthorizationApi,
) : SdkAuthorizationRepository {

  override suspend fun authorizeSdk(appVersion: String, partnerId: String, partnerName: String): Either<Failure, Any> {
    return sdkAuthorizationApi.authorize(appVersion, partnerId, partnerName)
  }
}
