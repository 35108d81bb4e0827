/*
 * Holds one map annotation whose coordinates and geofence radius arrive as strings, and converts
 * them on demand into a LatLng and a radius in meters.
 */
package com.galratra.android.location

import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

@Keep
data class MapLocation (
    var  locationID: String? = null,
    var  locationName: String? = null,
    var  fullAddress: String? = null,
    var  latitude: String? = null,
    var  longitude: String? = null,
    var  geoFenceRangeValue: String? = null,
    var  geoFenceRangeUnit: String? = null
) {
    /**
     * A null latitude or longitude falls back to 0.0.
     */
    fun toLatLng(): LatLng = LatLng(latitude?.toDouble() ?: 0.0, longitude?.toDouble() ?: 0.0)

    fun getRadiusInMeters(): Double {
        var radius = 0.0
        try {
            // A null range value also yields a radius of 0.
            radius = geoFenceRangeValue?.toDouble() ?: 0.0
        } catch (e: NumberFormatException) {
            // an unparsable value keeps a radius of 0
        }

        // Units match case-insensitively, and a null or unrecognized unit leaves the value as
        // meters. For example, value "2" with unit "Miles" gives 2 / 0.00062137 ≈ 3218.7.
        radius = when(geoFenceRangeUnit?.lowercase(Locale.getDefault())) {
            "meter", "meters" -> radius
            "kilometer", "kilometers" -> radius * 1000
            "inch", "inches" -> radius * 0.0254
            "feet" -> radius / 3.2808
            "parsec", "parsecs" -> radius * 30856775812799588.0
            "lightyear", "lightyears" -> radius / 1.057e-16
            "mile", "miles" -> radius / 0.00062137
            "usnmi" -> radius / 0.00053996
            else -> radius
        }

        return radius
    }
}
