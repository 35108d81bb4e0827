// Stand-in for Google Maps' MapsInitializer (play-services-maps is not served): there is no
// renderer to set up, so initializing always succeeds (0, as ConnectionResult.SUCCESS).
package com.google.android.gms.maps

import android.content.Context

object MapsInitializer {
    @JvmStatic
    fun initialize(context: Context): Int = 0
}
