package com.renvilio.sdk.kotlin.common.features.location

/**
 * LocationFetcher is an interface that provides a method to fetch the current location
 * of the device.
 */
interface LocationFetcher {
    /**
     * Fetches the current location of the device.
     *
     * @return The location result.
     */
    suspend fun fetchLocation(): LocationData
}
