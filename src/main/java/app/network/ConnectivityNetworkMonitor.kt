/*
 * Tracks whether any network offers internet capability. A ConnectivityManager callback is
 * registered on construction and reports each availability change to the listener until shutdown
 * unregisters it. Each available or lost event rechecks every known network, so the listener gets
 * the overall state rather than the state of that one network.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class ConnectivityNetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkStatusSource.NetworkListener
) : NetworkStatusSource {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkChanged(network, true)
        }

        override fun onLost(network: Network) {
            onNetworkChanged(network, false)
        }
    }

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    /**
     * Example: if Wi-Fi is lost while mobile data still has internet capability, the listener
     * still receives true.
     */
    private fun onNetworkChanged(network: Network, availability: Boolean) {
        // The changed network may not report its new state yet, so use the callback's value for it
        val isValidNetworkAvailable = connectivityManager.allNetworks.any { net ->
            if (net == network) availability else hasCapability(net)
        }
        listener.onAvailabilityChanged(isValidNetworkAvailable)
    }

    private fun hasCapability(network: Network): Boolean {
        // A network that reports no capabilities counts as having no internet.
        return connectivityManager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }

    override fun hasInternetConnection(): Boolean {
        return connectivityManager.allNetworks.any { hasCapability(it) }
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
