// Stand-in for android-maps-utils' SphericalUtil (not served, and built on Google Maps), under the
// short name the code calls: distances on the earth's sphere.
package geometry

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object SphericalUtils {
    private const val EARTH_RADIUS_METERS = 6371009.0

    /** The great-circle distance in meters, by the haversine formula. */
    @JvmStatic
    fun computeDistanceBetween(from: LatLng, to: LatLng): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h))
    }
}
