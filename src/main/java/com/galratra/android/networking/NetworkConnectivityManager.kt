/*
 * Tracks device connectivity and passes change events on to registered listeners. Building it
 * registers a NetworkChangeReceiver for connectivity broadcasts, and that receiver calls back into
 * notifyNetworkChanged. Each listener then gets a new ActiveNetworkState, which asks the system
 * ConnectivityManager for the active network on every query instead of caching it. Listeners are
 * stored by key in a concurrent map, so registering an existing key replaces the old listener. A
 * listener that throws during notification is removed. getNetworkStatus gives the same information
 * as a single snapshot.
 */
package com.galratra.android.networking

import logging.Logger2
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.galratra.android.models.networking.ConnectionTypes
import com.galratra.android.models.networking.NetworkStatus
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Interface between the network receiver and objects that need to be notified about connectivity
 * updates.
 */
class NetworkConnectivityManager(context: Context) {

    /**
     * A concurrent map lets notification iterate over listeners while other threads register or
     * unregister, without a ConcurrentModificationException.
     */
    private val listeners = ConcurrentHashMap<Any, NetworkChangeListener>()
    private val appContext: Context

    init {
        Logger2.info(TAG, "Registering NetworkChangeReceiver")
        this.appContext = context
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        val receiver = NetworkChangeReceiver(this)
        // The receiver holds this manager, so each connectivity broadcast it gets reaches
        // notifyNetworkChanged.
        context.registerReceiver(receiver, intentFilter)
    }

    fun createActiveNetworkState(context: Context): NetworkConnectivity {
        return ActiveNetworkState(context)
    }

    /**
     * To synchronously get the current connection status.
     */
    fun getNetworkStatus(): NetworkStatus {
        // Each query below asks the system service again, so the reads can disagree if the network
        // changes during this call.
        val networkConnectivity = createActiveNetworkState(appContext)
        val isWifi = networkConnectivity.isWifi()
        // Wi-Fi wins. Every other case is reported as MOBILE, including no connection at all, so
        // callers must also check the connected flag.
        val connectionTypes: ConnectionTypes = when {
            isWifi -> ConnectionTypes.WIFI
            networkConnectivity.isMobile() -> ConnectionTypes.MOBILE
            else -> ConnectionTypes.MOBILE
        }

        return NetworkStatus(networkConnectivity.isConnected(), connectionTypes, networkConnectivity.hasInternet())
    }

    fun notifyNetworkChanged(context: Context) {
        Logger2.info(TAG, "networkStatusChanged() called, notifying all [" + listeners.size + "] registered listeners")
        // Keys of listeners that threw are collected and removed in the finally block. Removing
        // from a ConcurrentHashMap while iterating is allowed, because its iterator is weakly
        // consistent and does not fail.
        val failedListeners = HashSet<Any>()
        for ((key, sub) in listeners) {
            try {
                sub.onNetworkChange(createActiveNetworkState(context))
            } catch (e: Throwable) {
                failedListeners.add(key)
            } finally {
                for (l in failedListeners) {
                    listeners.remove(l)
                }
            }
        }
    }

    fun getConnectivity(context: Context): NetworkConnectivity = createActiveNetworkState(context)

    fun getStatus(context: Context): NetworkConnectivity = createActiveNetworkState(context)

    /**
     * Registering an existing key replaces its listener. Passing the same key to unregister
     * removes it.
     */
    fun register(key: Any, listener: NetworkChangeListener) {
        listeners[key] = listener
    }

    fun unregister(key: Any) {
        listeners.remove(key)
    }

    /**
     * Every method fetches activeNetworkInfo again, so each result reflects the network at the
     * moment of that call.
     */
    private class ActiveNetworkState(private val context: Context) : NetworkConnectivity {

        override fun hasInternet(): Boolean {
            val info = getActiveNetworkInfo()
            // Being connected is not enough on its own. The network type must also pass
            // isUsableNetwork, so a connected EDGE mobile link returns false.
            return info != null && info.isConnected && isUsableNetwork(info.type, info.subtype)
        }

        override fun isWifi(): Boolean {
            val info = getActiveNetworkInfo()
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }

        override fun isMobile(): Boolean {
            val info = getActiveNetworkInfo()
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
        }

        fun getActiveNetworkInfo(): NetworkInfo? {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo
        }

        override fun isConnected(): Boolean {
            val info = getActiveNetworkInfo()
            return info != null && info.isConnected
        }

        /**
         * Wi-Fi is usable. Mobile is usable unless its subtype is one of the listed older
         * technologies. Every other type is rejected. Example: TYPE_MOBILE with NETWORK_TYPE_LTE
         * matches no inner branch and reaches return true.
         */
        fun isUsableNetwork(type: Int, subType: Int): Boolean {
            when (type) {
                ConnectivityManager.TYPE_WIFI -> {
                    return true
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    when (subType) {
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_GPRS
                            -> return false
                    }
                }
                else -> {
                    return false
                }
            }

            return true
        }
    }

    companion object {
        private val TAG = "NetworkConnectivityManager"

        fun getTag() = TAG

        /**
         * Returns true if the build tags contain test-keys or any listed su path exists. A
         * SecurityException stops the probing of further paths, is logged, and leads to false.
         */
        fun isDeviceRooted(): Boolean {
            val buildTags = Build.TAGS
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true
            }

            try {
                val paths = arrayOf(
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
                )

                for (path in paths) {
                    if (File(path).exists()) return true
                }
            } catch (ex: SecurityException) {
                Logger2.error(getTag(), "Security exception thrown when checking for existence of file.", ex)
            }

            return false
        }
    }
}
