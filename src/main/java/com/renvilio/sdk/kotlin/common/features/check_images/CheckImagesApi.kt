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
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import registry.ServiceRegistry

/** POST {baseUrl}check-images: the check's front and back (base64) with where the device is; the answer reads the amount. */
class CheckImagesApi(
    private val configuration: SdkConfig,
    private val client: HttpClient,
) : BaseApi(), ImageChecker {

    override suspend fun check(frontImage: String, backImage: String): Either<RequestFailure, OcrResponse> {
        val location = (ServiceRegistry.services()[DeviceLocationFetcher::class] as DeviceLocationFetcher).fetchLocation()
        val url = "${configuration.baseUrl}check-images"
        logRequest(url)
        val response = client.post(url) {
            credentials(configuration)
            setBody(OcrRequest(frontImage, backImage, location))
        }
        return result(url, response) { json.decodeFromString<OcrResponse>(it) }
    }
}
