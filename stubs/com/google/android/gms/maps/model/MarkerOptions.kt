// Stand-in for Google Maps' MarkerOptions and Marker (play-services-maps is not served): a
// labelled point.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
}

class Marker(val position: LatLng?, val title: String?)
