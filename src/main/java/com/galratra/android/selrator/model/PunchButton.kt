/*
 * Holds one punch button's title, action index and code, accessibility text, and flags for
 * visibility, geofencing and clock options.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

/**
 * Because every property has a default, Kotlin also gives it a no-argument constructor.
 */
@Keep
data class PunchButton(
    var actionIndex: Int = 0,
    var title: String = "",
    var visible: Boolean = false,
    var availabile: Boolean = false,
    var isGeofenced: Boolean = false,
    var isInGeofencedArea: Boolean = false,
    var isLocationTrackingEnabled: Boolean = false,
    var contentDescription: String = "",
    var transferAction: Boolean = false,
    var hasAdvancedClockOptions: Boolean = false,
    var actionCodeValue: String = ""
)
