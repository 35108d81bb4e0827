package app.location

import android.location.Location
import android.location.LocationListener
import com.galratra.android.GalraTraApplication
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import logging.Logger2

interface LocationChangeListener : LocationListener {

    /** Determine whether the user is in any GeoFence Boundary. */
    fun isInBoundary(): Boolean

    /** Set the location status based on proximity of designated boundaries. */
    fun setInBoundary(inBoundary: Boolean)

    /** Called when the user is in a boundary or is no longer in one. */
    fun onBoundaryChanged(geoFenceBoundaryDetail: GeoFenceBoundaryDetail)

    /** Clients must implement. */
    override fun onLocationChanged(location: Location)

    /**
     * Empty default so implementers need not handle a disabled provider.
     */
    override fun onProviderDisabled(provider: String) {}

    /** Wraps this listener so that boundary changes are reported for each new location. */
    fun createBoundaryListener(boundaryData: GeoFenceChecker): LocationListener {
        // Accuracy is forwarded only when the fix reports one.
        return LocationListener { location ->
            if (location.hasAccuracy()) {
                GalraTraApplication.userAgent?.setGpsAccuracy(location.accuracy)
                Logger2.logger.log("ADPLocationListener", "Accuracy: ${location.accuracy}")
            }
            // The client sees every location first; the boundary state is checked after.
            onLocationChanged(location)
            val detail = boundaryData.checkBoundary(location)
            // onBoundaryChanged fires only on entering or leaving, not for every fix inside or
            // outside.
            if (detail.isUserInBoundary != isInBoundary()) {
                setInBoundary(detail.isUserInBoundary)
                onBoundaryChanged(detail)
            }
        }
    }
}
