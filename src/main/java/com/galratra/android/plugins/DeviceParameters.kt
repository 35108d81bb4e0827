/*
 * Mutable holder for optional store, launch and alert settings; @Keep protects it from code
 * shrinking.
 */
package com.galratra.android.plugins

import androidx.annotation.Keep

@Keep
data class DeviceParameters(
        var iOSStoreID: String? = null,
        var iOSLaunchURL: String? = null,
        var androidAppID: String? = null,
        var alert: Alert? = null
)
