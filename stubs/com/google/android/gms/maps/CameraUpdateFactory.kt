// Stand-in for Google Maps' CameraUpdateFactory and CameraUpdate (play-services-maps is not
// served): a camera move to fit bounds with a padding in pixels.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLngBounds

class CameraUpdate internal constructor(val bounds: LatLngBounds, val padding: Int)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds, padding)
}
