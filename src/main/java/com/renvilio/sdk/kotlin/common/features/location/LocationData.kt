package com.renvilio.sdk.kotlin.common.features.location

import kotlinx.serialization.Serializable

/** Where the device was when the customer sent the check (the requests' geoLocation). */
@Serializable
data class LocationData(val latitude: Double, val longitude: Double)
