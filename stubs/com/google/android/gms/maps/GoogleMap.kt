// Stand-in for Google Maps' GoogleMap (play-services-maps is not served): it keeps the markers,
// circles and camera bounds that are put on it; nothing is drawn.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    var isMyLocationEnabled = false
    var cameraBounds: LatLngBounds? = null
        private set

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position, options.title).also { markers.add(it) }

    fun addCircle(options: CircleOptions): Circle = Circle(options.center, options.radius).also { circles.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraBounds = update.bounds
    }

    /** The stand-in has no tiles to load, so the map counts as loaded at once. */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) = callback.onMapLoaded()

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }
}
