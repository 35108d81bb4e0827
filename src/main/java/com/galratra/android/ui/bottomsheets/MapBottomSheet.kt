/*
 * Shows a Google map in a bottom sheet, draws the tracker's map annotations as markers and
 * circles, frames the camera around the user and the closest geofence, and reports map analytics.
 * attach() builds the MapView and subscribes to location updates, and the async map callback draws
 * annotations. Once the map has loaded, that callback makes the first camera fit, after which
 * location updates refit the camera twice and report inside or outside the boundary once. close()
 * reports how long the map was open and unsubscribes. Activity lifecycle callbacks reach the
 * MapView only for the owning activity.
 */
package com.galratra.android.ui.bottomsheets

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import bottomsheet.BottomSheetComponent
import bottomsheet.ClockEventListener
import com.galratra.android.GalraTraApplication
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.location.LocationTracker
import geolocation.toLatLng
import app.deeplink.GpsMode
import app.localization.LocalizationManager
import logging.Logger2
import app.prefs.SplitSharedPreferences
import java.util.concurrent.TimeUnit

class MapBottomSheet(
    private val activity: Activity,
    private val mapAnalytics: ClockEventListener,
    private val locationManager: LocationTracker,
    private val sharedPreferencesManager: SplitSharedPreferences,
) : BottomSheetComponent,
    Application.ActivityLifecycleCallbacks,
    LifecycleObserver,
    LocationListener {

    /**
     * Created in attach(); until then the lifecycle forwards below do nothing.
     */
    private var mapView: MapView? = null
    /**
     * Set only when getMapAsync delivers the map; camera fits are skipped while it is null.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Counts location updates after the first camera fit and drives the two refits and the single
     * boundary report in onLocationChanged.
     */
    private var locationUpdateCount = 0
    /**
     * Set from the map-loaded callback; location updates are ignored until then.
     */
    private var initialLocationReceived = false
    /**
     * Start time of the current attach(), read by close() to compute the open duration.
     */
    private var openedAtMillis = 0L

    companion object {
        private val boundaryMapper: (GeoFenceBoundaryDetail) -> Unit = { }
    }

    /**
     * The observer is removed again in onActivityDestroyed for the owning activity.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun onMapReady(googleMap: GoogleMap) {
        Logger2.logger.log("MapBottomSheet", "Map is ready callback")
        // Enabling the my-location layer without location permission throws a SecurityException,
        // hence the check.
        if (LocationTracker.hasLocationPermission(activity)) {
            googleMap.isMyLocationEnabled = true
        }
        this.googleMap = googleMap
        mapView?.onResume()
        locationManager.getMapData()?.annotations?.forEach { annotation ->
            // Annotations without any coordinate are skipped
            if (
                annotation.longitude != null ||
                (annotation.longitude?.toDoubleOrNull() ?: 0.0) > 0.0 ||
                annotation.latitude != null ||
                (annotation.latitude?.toDoubleOrNull() ?: 0.0) > 0.0
            ) {
                // A null coordinate falls back to 0.0, so an annotation with only a latitude is
                // placed at longitude 0.0.
                val latLng = LatLng(
                    annotation.latitude?.toDouble() ?: 0.0,
                    annotation.longitude?.toDouble() ?: 0.0,
                )
                // The marker title prefers a non-blank locationName, else locationID; with
                // neither, only the circle is drawn.
                val locationId = annotation.locationName?.takeUnless { it.isNullOrBlank() }
                    ?: annotation.locationID

                if (!locationId.isNullOrBlank()) {
                    googleMap?.addMarker(
                        MarkerOptions().apply {
                            position(latLng)
                            title(locationId)
                        },
                    )
                }

                googleMap?.addCircle(
                    CircleOptions().apply {
                        center(latLng)
                        radius(annotation.getRadiusInMeters())
                        // Opaque dark green outline with a fill at alpha 70 of 255, about 27%, so
                        // the map stays visible under the circle.
                        strokeColor(Color.argb(255, 50, 100, 50))
                        fillColor(Color.argb(70, 50, 150, 50))
                        strokeWidth(2f)
                        visible(true)
                    },
                )
            }
        }
        val currentLocation = locationManager.getBestLastKnownLocation()

        currentLocation?.let {
            // The first fit waits for the map-loaded callback because newLatLngBounds with padding
            // needs the map's size, which is unknown before layout.
            googleMap?.setOnMapLoadedCallback {
                onInitialLocation(currentLocation)
            }

            // With no boundary detail the open event reports the user as outside the boundary.
            val foo = locationManager.getGeoFenceBoundaryDetail(currentLocation)
            mapAnalytics.onMapOpened(
                userInBoundary = foo?.isUserInBoundary ?: false,
            )
        }
    }

    private fun onInitialLocation(location: Location) {
        initialLocationReceived = true

        fitCameraToLocation(location)
    }

    /**
     * Bounds hold the user position plus the four points one radius north, east, south and west of
     * the closest geofence centre, so the whole circle and the user fit inside 80 px of padding; a
     * 100 m radius adds points 100 m from the centre at headings 0, 90, 180 and 270. Without a
     * closest location the bounds collapse to the user's point.
     */
    private fun fitCameraToLocation(currentLocation: Location) {
        val geofenceDetail = locationManager.getGeoFenceBoundaryDetail(currentLocation)
        val locationLatLng = currentLocation.toLatLng()
        val latLngBounds = LatLngBounds.Builder().apply {
            geofenceDetail?.closestLocation?.let { closestLocation ->
                include(
                    SphericalUtil.computeOffset(
                        closestLocation.toLatLng(),
                        closestLocation.getRadiusInMeters(),
                        0.0,
                    ),
                )
                include(
                    SphericalUtil.computeOffset(
                        closestLocation.toLatLng(),
                        closestLocation.getRadiusInMeters(),
                        90.0,
                    ),
                )
                include(
                    SphericalUtil.computeOffset(
                        closestLocation.toLatLng(),
                        closestLocation.getRadiusInMeters(),
                        180.0,
                    ),
                )
                include(
                    SphericalUtil.computeOffset(
                        closestLocation.toLatLng(),
                        closestLocation.getRadiusInMeters(),
                        270.0,
                    ),
                )
            }
            include(locationLatLng)
        }.build()

        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngBounds(latLngBounds, 80),
        )
    }

    override fun close() {
        // The difference is in milliseconds; toSeconds truncates, so 2500 ms is reported as 2
        // seconds.
        val elapsedInSeconds = System.currentTimeMillis() - openedAtMillis
        mapAnalytics.onMapClosed(
            TimeUnit.MILLISECONDS.toSeconds(elapsedInSeconds),
        )
        // Ends the updates requested in attach().
        locationManager.removeListener(this)
    }

    /**
     * Returns true in every path, which ModalBottomSheet stores as its hasContent flag.
     */
    override fun attach(
        view: NestedScrollView,
        context: Context,
        localizationManager: LocalizationManager,
    ): Boolean {
        openedAtMillis = System.currentTimeMillis()
        view.findViewById<LinearLayout>(ViewIds.bottom_sheet_content).let { linearLayout ->
            linearLayout.removeAllViews()
            // Without permission no updates are requested and the user agent's GPS mode is set to
            // OFF instead.
            if (LocationTracker.hasLocationPermission(context)) {
                locationManager.requestUpdates(true, 2000L, 0f, this)
            } else {
                GalraTraApplication.userAgent?.setGps(GpsMode.OFF)
            }
            mapView = BottomSheetMapView(activity).also {
                val logoView = ImageView(context).apply {
                    setImageDrawable(context.getDrawable(ViewResourceIds.map_logo))
                }
                // The logo is added before the map, so it precedes the map in the layout.
                linearLayout.addView(logoView)
                // Map height is half the screen height from system display metrics, e.g. 1200 px
                // on a 2400 px screen.
                it.layoutParams = FrameLayout.LayoutParams(
                    MATCH_PARENT, Resources.getSystem().displayMetrics.heightPixels.div(2),
                )
            }
            linearLayout.addView(mapView)
            // onCreate has to run before getMapAsync; null means no saved state is restored.
            mapView?.onCreate(null)
            MapsInitializer.initialize(context)

            mapView?.getMapAsync { googleMap -> this.onMapReady(googleMap) }
        }
        return true
    }

    /**
     * Zeroing the counter restarts the cycle: two more camera refits and another boundary report
     * on the third update.
     */
    fun resetLocationUpdateCount() {
        locationUpdateCount = 0
    }

    /**
     * Each lifecycle forward compares by identity, so other activities never drive this MapView.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity === this.activity) {
            mapView?.onCreate(savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            mapView?.onDestroy()
            // Balances the addObserver in init.
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) {
            mapView?.onPause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity === this.activity) {
            mapView?.onResume()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (activity === this.activity) {
            mapView?.onSaveInstanceState(outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity === this.activity) {
            mapView?.onStart()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity === this.activity) {
            mapView?.onStop()
        }
    }

    @Keep
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

    @Keep
    override fun onProviderEnabled(provider: String) {}

    @Keep
    override fun onProviderDisabled(provider: String) {}

    @Keep
    override fun onLocationChanged(location: Location) {
        if (initialLocationReceived) {
            // Post-increment: updates one and two see 0 and 1, refit the camera and leave the
            // counter at 2. Update three sees 2, skips the refit and raises the counter to 3,
            // which triggers the boundary report; later updates do neither.
            if (locationUpdateCount++ < 2) {
                googleMap?.let { fitCameraToLocation(location) }
            }

            if (locationUpdateCount == 3) {
                // The event is chosen by isUserInBoundary, and the distance is truncated to whole
                // metres by toLong.
                locationManager.getGeoFenceBoundaryDetail(location)?.let { boundary ->
                    if (boundary.isUserInBoundary) {
                        mapAnalytics.onInsideBoundary(boundary.distanceInMeters.toLong())
                    } else {
                        mapAnalytics.onOutsideBoundary(boundary.distanceInMeters.toLong())
                    }
                }
            }
        }
    }
}
