package com.galratra.android.networking.websocket

/**
 * Something that holds a web socket open and can close it; a bare close uses the normal-closure
 * code 1000 and no reason.
 */
interface WebSocketConnectable {
    fun close(code: Int = 1000, reason: String? = null)
}
