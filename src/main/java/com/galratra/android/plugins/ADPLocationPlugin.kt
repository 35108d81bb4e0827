package com.galratra.android.plugins

import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import androidx.annotation.Keep
import app.localization.LocalizationManager
import app.location.LocationTracker
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The "LocationServices" service: the device's location and the state of its location
 * settings, read through the location tracker once the page's user has granted the permission.
 */
class ADPLocationPlugin(
    private val locationTracker: LocationTracker,
    private val localizationManager: LocalizationManager,
    private val sessionManager: SessionManager,
    private val networkManager: NetworkManager,
    private val preferences: SharedPreferences
) : BasePlugin() {

    /** Answers whether the permission is granted and which location providers are on. */
    @Keep
    @PluginAction(action = "checkGeolocationStatus")
    suspend fun checkGeolocationStatus(rawArgs: JSONArray, callbackContext: CallbackContext) {
        callbackContext.success(JSONObject().apply {
            put("permissionGranted", LocationTracker.hasLocationPermission(cordova.activity))
            put("locationEnabled", locationTracker.isLocationEnabledSafely())
            put("gpsEnabled", locationTracker.isGpsEnabled())
            put("networkEnabled", locationTracker.isNetworkEnabled())
        })
    }

    /**
     * Answers the last known location, or the next fix when none is known. args[0] (optional):
     * true to ask the GPS provider for that fix.
     */
    @Keep
    @PluginAction(action = "getCurrentLocation")
    suspend fun getCurrentLocation(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val useGps = rawArgs.optBoolean(0, true)
        validatePermission(LocationTracker.getLocationPermissions(), null, callbackContext, { _, callback ->
            if (!locationTracker.isLocationEnabledSafely()) {
                callback.error("Location services are disabled")
            } else {
                val known = locationTracker.getBestLastKnownLocation()
                if (known != null) {
                    callback.success(toJson(known))
                } else {
                    locationTracker.requestSingleUpdate(useGps, object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            callback.success(toJson(location))
                        }
                    })
                }
            }
        }, null)
    }

    private fun toJson(location: Location) = JSONObject().apply {
        put("latitude", location.latitude)
        put("longitude", location.longitude)
        put("accuracy", location.accuracy.toDouble())
        put("timestamp", location.time)
    }
}
