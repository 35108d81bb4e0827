/*
 * Wraps the platform location manager to register and remove update listeners, pick a last known
 * fix, report fix quality to analytics and check fixes against geo-fences. setMapData must run
 * before requestUpdates for boundary reporting to happen, because only then is a
 * LocationChangeListener wrapped with the current GeoFenceChecker. listenerMap keeps each wrapper
 * so that removeListener can unregister what was actually registered. Registering and removing
 * listeners also update the user agent's GPS mode and logging mode.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.annotation.RequiresPermission
import analytics2.AnalyticsTracker
import app.deeplink.GpsMode
import app.prefs.SplitSharedPreferences
import com.galratra.android.GalraTraApplication
import com.galratra.android.location.MapData
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import androidx.core.location.LocationManagerCompat
import kotlin.math.roundToLong
import java.time.Duration
import java.time.Instant

class LocationTracker(
    private val mLocationManager: LocationManager,
    private val mMobileAnalytics: AnalyticsTracker,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mContext: Context
) {
    // Boundary-aware listeners mapped to the wrappers registered with the location manager
    private val listenerMap = HashMap<LocationListener, LocationListener>()

    // Boundary checker for the current map data
    private var geoFenceChecker: GeoFenceChecker? = null

    companion object {
        const val MAX_ACCURACY_LEVEL = 99
        const val MIN_ACCURACY_LEVEL = 8
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        fun getLocationPermissions(): Array<String> = LOCATION_PERMISSIONS

        fun isLocationEnabled(context: Context): Boolean =
            LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        /**
         * @return <tt>true</tt> if every location permission is
         * granted. Otherwise <tt>false</tt>.
         */
        fun hasLocationPermission(context: Context): Boolean =
            getLocationPermissions().all {
                // Because all stops at the first denied permission, any failed check also sets the
                // user agent's GPS mode to OFF as a side effect.
                if (PackageManager.PERMISSION_DENIED == context.checkSelfPermission(it)) {
                    GalraTraApplication.userAgent?.setGps(GpsMode.OFF)
                    false
                } else {
                    true
                }
            }
    }

    /**
     * Returns the newest fix younger than ten minutes from any enabled provider, else the fix with
     * the smallest accuracy radius, else null. For example, a GPS fix 20 minutes old at 5 m loses
     * to a network fix 2 minutes old at 50 m.
     */
    fun getBestLastKnownLocation(): Location? {
        var mostAccurate: Location? = null
        var mostRecent: Location? = null

        val enabledProviders = mLocationManager.getProviders(true)
        for (provider in enabledProviders) {
            val current = mLocationManager.getLastKnownLocation(provider)
            if (current == null) {
                continue
            }
            if (mostAccurate == null || mostAccurate.accuracy > current.accuracy) {
                mostAccurate = current
            }
            if (Duration.between(Instant.ofEpochMilli(current.time), Instant.now()) <
                Duration.ofMinutes(10)
            ) {
                if (mostRecent == null || mostRecent.time < current.time) {
                    mostRecent = current
                }
            }
        }
        return mostRecent ?: mostAccurate
    }

    /**
     * Null until setMapData has supplied map data.
     */
    fun getGeoFenceBoundaryDetail(currentLocation: Location): GeoFenceBoundaryDetail? =
        geoFenceChecker?.checkBoundary(currentLocation)

    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION]
    )
    /**
     * Fine accuracy is requested when useGPS is true and coarse accuracy otherwise. The listener
     * is called once and is not wrapped for boundary checks.
     */
    fun requestSingleUpdate(useGPS: Boolean, locationListener: LocationListener) {
        val criteria = Criteria()
        criteria.accuracy = if (useGPS) Criteria.ACCURACY_FINE else Criteria.ACCURACY_COARSE
        mLocationManager.requestSingleUpdate(criteria, locationListener, null)
    }

    /**
     * Builds a detail that carries only the fix, without checking any fence.
     */
    fun createBoundaryDetail(currentLocation: Location) =
        GeoFenceBoundaryDetail().apply {
            this.currentLocation = currentLocation
        }

    fun getMapData(): MapData? = geoFenceChecker?.getMapData()

    // The names under which the time clock calls the location calls of this class.
    fun getLastLocation(): Location? = getBestLastKnownLocation()
    fun isLocationEnabled(): Boolean = isLocationEnabledSafely()
    fun isLocationPermissionGranted(): Boolean = hasLocationPermission(mContext)
    fun getBoundaryDetail(location: Location): GeoFenceBoundaryDetail? = getGeoFenceBoundaryDetail(location)
    /**
     * Unlike getBoundaryDetail, which is null without map data, this always returns a detail, but
     * it never evaluates fences.
     */
    fun refreshBoundaryDetail(location: Location): GeoFenceBoundaryDetail = createBoundaryDetail(location)
    fun removeLocationUpdates(locationListener: LocationListener) = removeListener(locationListener)

    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION]
    )
    fun requestLocationUpdates(useGPS: Boolean, minTime: Long, minDistance: Float, locationListener: LocationListener) =
        requestUpdates(useGPS, minTime, minDistance, locationListener)

    /**
     * Used by requestUpdates and removeListener to set the user agent's logging mode.
     */
    fun isGpsEnabled(): Boolean =
        try {
            mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (illegalArgumentException: IllegalArgumentException) {
            false
        }

    /** Whether location is enabled, treating an [IllegalArgumentException] as disabled. */
    fun isLocationEnabledSafely(): Boolean {
        return try {
            LocationManagerCompat.isLocationEnabled(mLocationManager)
        } catch (illegalArgumentException: IllegalArgumentException) {
            false
        }
    }

    fun isNetworkEnabled(): Boolean =
        try {
            mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (illegalArgumentException: IllegalArgumentException) {
            false
        }

    /**
     * Unregisters the wrapper that requestUpdates stored for a LocationChangeListener, or the
     * listener itself when it was registered without a wrapper. listenerMap only holds wrapped
     * listeners, so removing a plain listener while no wrapper remains also switches the user
     * agent's GPS mode to OFF.
     */
    fun removeListener(locationListener: LocationListener) {
        if (locationListener is LocationChangeListener) {
            mLocationManager.removeUpdates(listenerMap.remove(locationListener) ?: locationListener)
        } else {
            mLocationManager.removeUpdates(locationListener)
        }
        if (listenerMap.isEmpty()) {
            GalraTraApplication.userAgent?.setGps(GpsMode.OFF)?.setLoggingMode(
                this.isNetworkEnabled(), this.isGpsEnabled()
            )
        }
    }

    /**
     * Buckets the accuracy radius for analytics: a negative radius is N/A with value 0, 0 to 100 m
     * is High, above 100 up to 500 m is Medium, and anything larger is Low. A radius of exactly
     * 100 matches High first, and 250.4 m gives Medium and 250.
     */
    fun reportLocation(location: Location) {
        val accuracyStatus = when {
            location.accuracy < 0.0F -> "N/A"
            location.accuracy in 0.0F..100.0F -> "High"
            location.accuracy in 100.0F..500.0F -> "Medium"
            else -> "Low"
        }
        // providerName holds the rounded accuracy in meters. The provider sent is "mock" for mock
        // fixes, else the fix's provider, else "unknown".
        val providerName = when (accuracyStatus) {
            "N/A" -> 0L
            else -> location.accuracy.roundToLong()
        }
        mMobileAnalytics.logGpsStatusCheck(
            if (location.isFromMockProvider) "mock" else location.provider ?: "unknown",
            accuracyStatus,
            providerName
        )
    }

    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION]
    )
    /**
     * GPS requests ask for fine accuracy at high power, and other requests ask for coarse accuracy
     * at medium power. Speed, bearing and altitude are not required.
     */
    fun requestUpdates(useGPS: Boolean, minTime: Long, minDistance: Float, locationListener: LocationListener) {
        val criteria = Criteria().apply {
            accuracy = if (useGPS) Criteria.ACCURACY_FINE else Criteria.ACCURACY_COARSE
            powerRequirement = if (useGPS) Criteria.POWER_HIGH else Criteria.POWER_MEDIUM
            isSpeedRequired = false
            isBearingRequired = false
            isAltitudeRequired = false
        }
        // Apply geo-fence filter if we have boundary data.
        val checker = geoFenceChecker
        // geoFenceChecker is read once into checker so that the null check and the wrapper use the
        // same instance. Only a LocationChangeListener is wrapped, and only when map data is
        // present; any other listener is registered as given.
        val myListener = if ((locationListener is LocationChangeListener) && checker != null) {
            val newListener = locationListener.createBoundaryListener(checker)
            // A wrapper stored earlier for the same listener is unregistered, so the listener does
            // not receive each fix twice.
            listenerMap.put(locationListener, newListener)?.let { mLocationManager.removeUpdates(it) }
            newListener
        } else locationListener

        mLocationManager.requestLocationUpdates(minTime, minDistance, criteria, myListener, null)
        // Registering any listener sets the user agent's GPS mode to LOW and records which
        // providers are enabled.
        GalraTraApplication.userAgent?.setGps(GpsMode.LOW)?.setLoggingMode(
            isNetworkEnabled(), isGpsEnabled()
        )
    }

    /**
     * Wrappers that are already registered keep the checker they captured; only later
     * requestUpdates calls use the new one. Null map data stops any further wrapping.
     */
    fun setMapData(mapData: MapData?) {
        if (mapData != null) {
            geoFenceChecker = GeoFenceChecker(mapData, mSharedPreferencesManager)
        } else {
            geoFenceChecker = null
        }
    }
}
