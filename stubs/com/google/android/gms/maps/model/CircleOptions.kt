// Stand-in for Google Maps' CircleOptions and Circle (play-services-maps is not served): a circle
// of a radius in meters around a center, with its colors.
package com.google.android.gms.maps.model

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set
    var strokeColor = 0
        private set
    var fillColor = 0
        private set
    var strokeWidth = 0f
        private set
    var isVisible = true
        private set

    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun visible(visible: Boolean) = apply { isVisible = visible }
}

class Circle(val center: LatLng?, val radius: Double)
