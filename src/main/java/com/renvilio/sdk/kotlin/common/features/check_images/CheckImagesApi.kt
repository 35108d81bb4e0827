/*
 * Sends both check images, together with a freshly fetched device location, to the check-images
 * endpoint and returns the decoded answer or a request failure.
 */
package com.renvilio.sdk.kotlin.common.features.check_images

import api.BaseApi
import app.either.Either
import app.sdk.config.SdkConfig
import app.sdk.config.baseUrl
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrRequest
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse
import com.renvilio.sdk.kotlin.common.features.location.DeviceLocationFetcher
import errors.RequestFailure
import io.ktor.client.HttpClient
import registry.ServiceRegistry

/** POST {baseUrl}check-images: the check's front and back (base64) with where the device is; the answer reads the amount. */
class CheckImagesApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi(), ImageChecker {

    override suspend fun check(frontImage: String, backImage: String): Either<RequestFailure, OcrResponse> {
        // The location is fetched on every call, before the upload, from whichever
        // DeviceLocationFetcher the registry holds.
        val location = (ServiceRegistry.services()[DeviceLocationFetcher::class] as DeviceLocationFetcher).fetchLocation()
        // The request order is front, back, location, so swapping the first two strings swaps the
        // sides.
        return post(client, configuration, "${configuration.baseUrl}check-images", OcrRequest(frontImage, backImage, location))
    }
}
