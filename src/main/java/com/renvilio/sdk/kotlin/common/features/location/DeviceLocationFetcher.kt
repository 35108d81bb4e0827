package com.renvilio.sdk.kotlin.common.features.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

/**
 * The device's last known precise location (GPS, then network), from the system's location
 * service; [LocationDataException] when there is none or location is not allowed.
 */
class DeviceLocationFetcher(private val context: Context) {
    @SuppressLint("MissingPermission")
    suspend fun fetchLocation(): LocationData = try {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            ?: throw IllegalStateException("No known location")
        LocationData(location.latitude, location.longitude)
    } catch (e: Exception) {
        throw LocationDataException(e)
    }
}
