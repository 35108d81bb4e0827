/*
 * Holds a map's title, its source and its list of annotated locations.
 */
package com.galratra.android.location

import androidx.annotation.Keep

@Keep
data class MapData (
    var title: String? = null,
    var annotations: List<MapLocation>? = null,
    var source: String? = null
)
