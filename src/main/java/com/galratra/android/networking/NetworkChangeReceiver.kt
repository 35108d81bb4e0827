/*
 * Passes system connectivity-change broadcasts to the NetworkConnectivityManager given to it,
 * which then notifies its own registered listeners. It ignores broadcasts with any other action,
 * and drops the event when the context is null.
 */
package com.galratra.android.networking

import logging.Logger2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Broadcast receiver that receives network connectivity updates.
 */
class NetworkChangeReceiver(private val networkManager: NetworkConnectivityManager) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            Logger2.info(TAG, "onReceive with action: " + intent + ".action")

            context?.apply { networkManager.notifyNetworkChanged(context) }
        }
    }

    companion object {
        private val TAG = "NetworkChangeReceiver"
    }
}
