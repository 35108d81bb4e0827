/*
 * Decides, for one location fix, whether it lies inside any circular fence among the map data's
 * annotations, and builds a boundary detail for it. The spherical distance from the fix to each
 * annotation is compared with that annotation's radius. A fence that contains the fix fills the
 * detail's boundary fields. Otherwise the nearest annotation, found by sorting the distances, is
 * reported instead.
 */
package app.location

import android.location.Location
import app.prefs.SplitSharedPreferences
import app.unsigned.AnalyticsPair
import com.galratra.android.location.MapData
import com.galratra.android.location.MapLocation
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.google.maps.android.SphericalUtil
import geolocation.toLatLng

class GeoFenceChecker(
    private val mapData: MapData,
    private val sharedPreferencesManager: SplitSharedPreferences
) {

    /**
     * Orders pairs by their distance in meters, smallest first.
     */
    private class DistanceComparator : Comparator<AnalyticsPair<Double, MapLocation>> {
        override fun compare(o1: AnalyticsPair<Double, MapLocation>, o2: AnalyticsPair<Double, MapLocation>) =
            compareValues(o1.first, o2.first)
    }

    private var distances = ArrayList<AnalyticsPair<Double, MapLocation>>()

    fun checkBoundary(currentLocation: Location): GeoFenceBoundaryDetail {
        val status = GeoFenceBoundaryDetail()

        status.currentLocation = currentLocation
        status.mockedLocationData = currentLocation.isFromMockProvider

        distances.clear()
        mapData.annotations?.forEach { mapLocation ->
            val distance = SphericalUtil.computeDistanceBetween(currentLocation.toLatLng(), mapLocation.toLatLng())
            distances.add(AnalyticsPair(distance, mapLocation))
            val meters = mapLocation.getRadiusInMeters()
            // When several fences contain the fix, the last one in annotation order wins, and
            // distanceInMeters is the depth inside the edge: a radius of 100 and a distance of 30
            // give 70.
            if (distance <= meters) {
                status.boundaryId = mapLocation.locationID
                status.distanceInMeters = (meters - distance)
                status.isUserInBoundary = true
                status.closestLocation = mapLocation
            }
        }
        if (distances.size > 1) {
            distances.sortWith(DistanceComparator())
        }
        // Outside all fences, distanceInMeters is the distance to the nearest annotation. With no
        // annotations the boundary fields keep their defaults.
        if (!status.isUserInBoundary) {
            distances.firstOrNull()?.second?.let {
                status.boundaryId = it.locationID
                status.distanceInMeters = distances.first().first
                status.closestLocation = it
            }
        }
        return status
    }

    fun getMapData() = mapData
}
