/*
 * Keeps one WebSocketConnection per URL and triggers reconnects after a close. openChannel stores
 * the given GenCloudMessageManager and, under the object's lock, gets or creates the connection
 * for the URL and returns a connector from it. onClosed asks that manager to reconnect, up to
 * maxReconnectAttempts times, unless channelClosedByUsers is set. handleOpenResponse passes the
 * HTTP code and message on to the same manager.
 */
package com.galratra.android.networking.websocket

import com.welnolor.mobilechat.repository.GenCloudMessageManager
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import okhttp3.Response

/**
 * The WebSocketManager keeps track of open WebSocket connections.
 */
class WebSocketManager() {

    /**
     * Keyed by URL, so openChannel calls for the same URL share one connection.
     */
    private val channels: MutableMap<String, WebSocketConnection> = HashMap()
    val maxReconnectAttempts = 3
    /**
     * Only onClosed changes this, and it resets to zero only when channelClosedByUsers is true.
     */
    private var reconnectAttempts = 0
    var channelClosedByUsers = false
    /**
     * Assigned by openChannel; calling onClosed or handleOpenResponse before any openChannel
     * throws UninitializedPropertyAccessException.
     */
    lateinit var genCloudMessageManager: GenCloudMessageManager

    fun removeChannel(url: String) {
        AppLogger.debug(LOGTAG, "Removing channel with URL")
        channels.remove(url)
    }

    /**
     * Opens the channel for the URL, reusing an existing one, and returns a connector for it.
     */
    fun openChannel(scope: CoroutineScope, url: String,
                    headers: Map<String, String>?, genCloudMessageManager: GenCloudMessageManager): WebSocketConnector {
        synchronized(this) {
            // Replaced on every call, so onClosed and handleOpenResponse always use the manager
            // from the latest openChannel, whatever its URL.
            this.genCloudMessageManager = genCloudMessageManager
            // Scope and headers are used only when no connection exists yet for the URL, so a
            // later call with other headers gets the existing connection.
            val connection = channels.getOrPut(url, {
                WebSocketConnection(this, scope, url, headers)
            })

            channels[url] = connection
            return connection.createConnector()
        }
    }

    fun onClosed() {
        AppLogger.debug(LOGTAG, "onClosed() channelClosedByUsers = ${channelClosedByUsers}")
        if(channelClosedByUsers) {
            reconnectAttempts = 0
            return
        }
        // Example: with the limit at 3, the first three closes each ask for a reconnect and raise
        // the count to 3, and later closes do nothing until a user close resets it.
        if (reconnectAttempts >= maxReconnectAttempts) {
            return
        }
        reconnectAttempts++
        genCloudMessageManager.reConnectGenCloudWebSocketService()
    }

    fun handleOpenResponse(response: Response) {
        genCloudMessageManager.onOpen(response.code, response.message)
    }

    companion object {

        internal const val poolSize = 8

        private const val LOGTAG = "WebSocketManager"
    }
}
