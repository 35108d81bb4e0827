/*
 * Gives each user of a shared WebSocketConnection its own keyed handle. Closing a handle marks the
 * manager as closed by users and drops only that handle's key, so the socket closes after the last
 * handle closes.
 */
package com.galratra.android.networking.websocket

import logging.Logger2

class WebSocketConnector(private val key: String, val webSocket : WebSocketConnection, private val manager:WebSocketManager) : WebSocketConnectable {
    init {
        Logger2.logger.debug("WebSocketConnector", "Created WebSocketConnector with key: $key")
    }

    fun isConnected():Boolean{
        return webSocket.hasPendingData()
    }

    override fun close(code: Int, reason: String?) {
        manager.channelClosedByUsers = true
        Logger2.logger.debug("WebSocketConnector", "close called on key: $key")
        webSocket.closeWithKey(key, code, reason)
    }

    companion object
}
