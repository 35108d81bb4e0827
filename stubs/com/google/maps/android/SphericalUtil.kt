// Stand-in for the Maps utility library's SphericalUtil (android-maps-utils is not served): the
// point a distance away along a heading on a spherical earth.
package com.google.maps.android

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object SphericalUtil {
    private const val EARTH_RADIUS = 6371009.0

    /** [distance] in meters, [heading] in degrees clockwise from north. */
    @JvmStatic
    fun computeOffset(from: LatLng, distance: Double, heading: Double): LatLng {
        val angle = distance / EARTH_RADIUS
        val bearing = Math.toRadians(heading)
        val lat = Math.toRadians(from.latitude)
        val lng = Math.toRadians(from.longitude)
        val toLat = asin(sin(lat) * cos(angle) + cos(lat) * sin(angle) * cos(bearing))
        val toLng = lng + atan2(sin(bearing) * sin(angle) * cos(lat), cos(angle) - sin(lat) * sin(toLat))
        return LatLng(Math.toDegrees(toLat), Math.toDegrees(toLng))
    }
}
