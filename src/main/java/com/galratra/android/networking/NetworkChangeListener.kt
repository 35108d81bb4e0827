package com.galratra.android.networking

/**
 * Told by NetworkConnectivityManager when the device's connectivity changes.
 */
interface NetworkChangeListener {
    fun onNetworkChange(connectivity: NetworkConnectivity)
}
