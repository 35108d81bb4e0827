/*
 * Mutable snapshot of network state. Keep stops code shrinking from removing it, and by default it
 * describes a mobile link that is not fast.
 */
package com.galratra.android.models.networking

import androidx.annotation.Keep

@Keep
data class NetworkStatus(
    var connected: Boolean,
    var connectionType: ConnectionTypes = ConnectionTypes.MOBILE,
    var fastConnection: Boolean = false,
    var connectionSpeed: String = ""
)
