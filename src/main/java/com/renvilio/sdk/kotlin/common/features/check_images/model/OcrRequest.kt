/*
 * Serializable payload pairing front and back check image strings with a LocationData geolocation.
 */
package com.renvilio.sdk.kotlin.common.features.check_images.model

import com.renvilio.sdk.kotlin.common.features.location.LocationData
import kotlinx.serialization.Serializable

@Serializable
data class OcrRequest(val frontCheckImage: String, val backCheckImage: String, val geoLocation: LocationData)
