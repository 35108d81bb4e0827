/*
 * Each action maps to one LocationTracker call. setMapData parses the page's JSON with Gson and
 * hands it over, getMapData serializes what the tracker returns, and clearMapData passes null.
 * checkBoundary pairs the last known location with the tracker's boundary lookup. The plugin keeps
 * no state of its own; the tracker is the only store these actions share.
 */
package com.galratra.android.plugins

import androidx.annotation.Keep
import app.analytics.AnalyticsManager
import app.location.LocationTracker
import app.prefs.SplitSharedPreferences
import com.galratra.android.location.MapData
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The "Map" service: a page hands the work locations and their geo-fences (a [MapData]) to the
 * location tracker, reads them back, and asks where the device stands against them.
 */
class MapPlugin(
    private val analyticsManager: AnalyticsManager,
    private val gson: Gson,
    private val locationTracker: LocationTracker,
    private val preferences: SplitSharedPreferences
) : BasePlugin() {

    /** args[0]: the map data, `{"title", "annotations": [{"locationID", "latitude", …}]}`. */
    @Keep
    @PluginAction(action = "setMapData")
    @Throws(JSONException::class)
    suspend fun setMapData(rawArgs: JSONArray, callbackContext: CallbackContext) {
        // The org.json object goes through a string so that Gson can bind it. getJSONObject throws
        // JSONException when args[0] is missing or is not an object, which the method declares.
        val mapData = gson.fromJson(rawArgs.getJSONObject(0).toString(), MapData::class.java)
        locationTracker.setMapData(mapData)
        callbackContext.success()
    }

    @Keep
    @PluginAction(action = "getMapData")
    suspend fun getMapData(rawArgs: JSONArray, callbackContext: CallbackContext) {
        val mapData = locationTracker.getMapData()
        // A null from the tracker is answered with the error "No map data", not with an empty
        // object.
        if (mapData == null) {
            callbackContext.error("No map data")
        } else {
            callbackContext.success(JSONObject(gson.toJson(mapData)))
        }
    }

    @Keep
    @PluginAction(action = "clearMapData")
    suspend fun clearMapData(rawArgs: JSONArray, callbackContext: CallbackContext) {
        // Clearing passes null to the same setter that setMapData uses.
        locationTracker.setMapData(null)
        callbackContext.success()
    }

    /** Answers the nearest boundary for the device's last known location. */
    @Keep
    @PluginAction(action = "checkBoundary")
    suspend fun checkBoundary(rawArgs: JSONArray, callbackContext: CallbackContext) {
        // The lambda runs through validatePermission with the location permissions, and its
        // callback is what answers the page.
        validatePermission(LocationTracker.getLocationPermissions(), null, callbackContext, { _, callback ->
            val location = locationTracker.getBestLastKnownLocation()
            // The boundary lookup is skipped when there is no location, so a null detail can mean
            // either of two things, which are told apart below.
            val detail = location?.let { locationTracker.getGeoFenceBoundaryDetail(it) }
            if (detail == null) {
                // Without a location the page gets "No location available"; with a location but a
                // null detail, it gets "No map data".
                callback.error(if (location == null) "No location available" else "No map data")
            } else {
                callback.success(JSONObject().apply {
                    put("boundaryId", detail.boundaryId)
                    put("isUserInBoundary", detail.isUserInBoundary)
                    put("distanceInMeters", detail.distanceInMeters)
                    // location is non-null here, because a non-null detail can only come from a
                    // location.
                    put("latitude", location.latitude)
                    put("longitude", location.longitude)
                })
            }
        }, null)
    }
}
