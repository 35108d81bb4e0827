/*
 * Authorizes the SDK for a partner app; a success carries an untyped value.
 */
package com.renvilio.sdk.kotlin.common.features.sdk_authorization

import app.either.Either
import errors.Failure

interface SdkAuthorizationRepository {
    suspend fun authorizeSdk(appVersion: String, partnerId: String, partnerName: String): Either<Failure, Any>
}
