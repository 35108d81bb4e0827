// Stand-in for the Flutter embedding's DartExecutor (the engine is not served, no Dart runs): the
// engine's messenger, in this process. The platform side registers its handlers here and its sends
// go to the handlers of the Dart side; `dartSide` is the messenger as Dart sees it (whoever plays
// the Dart program, a test or the start command, sends from there and listens there).
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

class DartExecutor : BinaryMessenger {
    private val platformHandlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()
    private val dartHandlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

    val binaryMessenger: BinaryMessenger get() = this

    val dartSide: BinaryMessenger = object : BinaryMessenger {
        override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) =
            deliver(platformHandlers[channel], message, callback)

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) =
            register(dartHandlers, channel, handler)
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) =
        deliver(dartHandlers[channel], message, callback)

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) =
        register(platformHandlers, channel, handler)

    private fun register(
        handlers: HashMap<String, BinaryMessenger.BinaryMessageHandler>,
        channel: String,
        handler: BinaryMessenger.BinaryMessageHandler?,
    ) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    // A message that no handler takes is answered with no bytes, as the engine does.
    private fun deliver(
        handler: BinaryMessenger.BinaryMessageHandler?,
        message: ByteBuffer?,
        callback: BinaryMessenger.BinaryReply?,
    ) {
        if (handler == null) {
            callback?.reply(null)
        } else {
            handler.onMessage(message?.duplicate()) { callback?.reply(it) }
        }
    }
}
