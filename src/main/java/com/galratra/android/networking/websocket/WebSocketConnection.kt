/*
 * Wraps one OkHttp WebSocket in two coroutine channels. Text and binary frames from the server are
 * pushed into incoming, and strings put into outgoing are written to the socket by a coroutine
 * started in init. Several WebSocketConnector handles can share one connection: createConnector
 * registers a random key for each handle, and closeWithKey closes the socket once no key is left.
 * When the server closes the socket or it fails, both channels close. That ends the sender loop,
 * which closes the socket, and it notifies the manager.
 */
package com.galratra.android.networking.websocket

import logging.Logger2
import com.galratra.android.GalraTraApplication
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * The actual implementation of the WebSocketConnectable interface.
 */
class WebSocketConnection(private val manager:WebSocketManager, private val scope: CoroutineScope, private val url: String, private val headers: Map<String, String>?) : WebSocketConnectable {
    /**
     * These are rendezvous channels: each send suspends until a receiver takes the value. That is
     * why the listener launches a coroutine for each frame instead of sending on OkHttp's callback
     * thread.
     */
    val incoming: Channel<String> = Channel()
    val outgoing: Channel<String> = Channel()

    private val webSocket : WebSocket
    /**
     * A flow from consumeAsFlow can be collected only once, and finishing that collection consumes
     * incoming.
     */
    private val incomingFlow = incoming.consumeAsFlow()
    /**
     * Holds the keys of connectors that have not closed yet. closeWithKey closes the socket when
     * this set becomes empty.
     */
    private val pendingKeys = HashSet<String>()

    init {
        val client: OkHttpClient = GalraTraApplication.getInstance().getAppComponent().okHttpClient

        val request = Request.Builder().url(url)
        headers?.forEach { (k, v) -> request.addHeader(k, v) }

        // The listener gets the same channels, so the frames it receives land in incoming, and its
        // close and failure callbacks end the sender loop below.
        this.webSocket = client.newWebSocket(request.build(), ChannelWebSocketListener(incoming, outgoing, manager))

        // consumeEach returns when outgoing is closed, or rethrows if this coroutine is cancelled.
        // In either case, finally closes the socket.
        scope.launch(Dispatchers.IO) {
            try {
                outgoing.consumeEach { webSocket.send(it) }
            } finally {
                // closes with the interface's default code and reason
                close()
            }
        }
    }

    override fun close(code: Int, reason: String?) {
        // ATOMIC start lets the block run even if the scope is cancelled before dispatch, so the
        // close frame and removeChannel still happen once they are requested.
        scope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
            Logger2.logger.debug("WebSocketChannel", "closing socket")
            webSocket.close(code, reason)
            manager.removeChannel(url)
        }
    }

    /**
     * Drops only this key, then closes the shared socket once no other keys are pending.
     */
    fun closeWithKey(key:String, code: Int, reason: String?){
        Logger2.logger.debug("WebSocketChannel", "close with key: $key")
        pendingKeys.remove(key)
        // With two connectors, the first close leaves one key and keeps the socket open, and the
        // second close empties the set and closes the socket. A key that is not in the set closes
        // the socket only if the set is already empty.
        if (pendingKeys.isEmpty()) close(code, reason)
    }

    /**
     * Each call registers a fresh UUID, so the connector's later close removes exactly its own
     * entry.
     */
    fun createConnector():WebSocketConnector{
        val key = UUID.randomUUID().toString()
        pendingKeys.add(key)
        return WebSocketConnector(key, this, manager)
    }

    fun hasPendingData(): Boolean {
        // Becomes true once incoming is closed, or once outgoing is closed and drained. The
        // listener closes both in onClosed and onFailure.
        return incoming.isClosedForSend || outgoing.isClosedForReceive
    }

    /**
     * Websocket listener class
     */
    inner class ChannelWebSocketListener(private val incoming: Channel<String>, private val outgoing: Channel<String>, private val webSocketManager:WebSocketManager) : WebSocketListener() {
        init{
            // The manager is told once whenever incoming closes, whether the close comes from the
            // server, a failure or elsewhere.
            incoming.invokeOnClose { webSocketManager.onClosed() }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Logger2.logger.debug("WebSocketChannel", "onClosed")

            // Closing outgoing ends the sender coroutine, and its finally then calls close().
            incoming.close()
            outgoing.close()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Logger2.logger.debug("WebSocketChannel", "onClosing")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger2.logger.error("WebSocketChannel", "onFailure", t)

            incoming.close()
            outgoing.close()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            Logger2.logger.debug("WebSocketChannel", "onMessage, text: $text")

            scope.launch(Dispatchers.IO){
                incoming.send(text)
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Logger2.logger.debug("WebSocketChannel", "onOpen")
            // Passes the handshake response to the manager. Nothing is written to the channels
            // here.
            webSocketManager.handleOpenResponse(response)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            Logger2.logger.debug("WebSocketChannel", "onMessage")
            scope.launch(Dispatchers.IO){
                // Binary frames are decoded as UTF-8 and delivered through incoming the same way
                // as text frames.
                incoming.send(bytes.utf8())
            }
        }
    }

    companion object
}
