// Stand-in for Google Maps' MapView (play-services-maps is not served): a plain view that follows
// its host's lifecycle and hands its map to the callers once it is created.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

open class MapView(context: Context) : FrameLayout(context) {
    private val map = GoogleMap()
    private var created = false
    private val pending = mutableListOf<OnMapReadyCallback>()

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (created) callback.onMapReady(map) else pending.add(callback)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        pending.forEach { it.onMapReady(map) }
        pending.clear()
    }

    fun onStart() = Unit

    fun onResume() = Unit

    fun onPause() = Unit

    fun onStop() = Unit

    fun onDestroy() {
        created = false
    }

    fun onSaveInstanceState(outState: Bundle) = Unit
}
