/*
 * Mutable result of a geofence check: boundary ID, inside flag, current and closest locations,
 * distance, and a mocked-location flag.
 */
package com.galratra.android.selrator.model

import android.location.Location

import androidx.annotation.Keep

import com.galratra.android.location.MapLocation

@Keep
class GeoFenceBoundaryDetail {
    var boundaryId: String? = null
    var isUserInBoundary = false
    var currentLocation: Location? = null
    var closestLocation: MapLocation? = null
    var distanceInMeters = 0.0
    var mockedLocationData = false
}
