// Stand-in for the Flutter embedding's EventChannel: the Dart side subscribes with a "listen" call
// (and "cancel") on the channel, as a MethodChannel call; each event then goes to the Dart side on
// the same channel name, as [event], [code, message, details] for an error, or no bytes at its end.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }

    fun setStreamHandler(handler: StreamHandler?) {
        if (handler == null) {
            messenger.setMessageHandler(name, null)
            return
        }
        val codec = StandardMessageCodec.INSTANCE
        MethodChannel(messenger, name).setMethodCallHandler { call, result ->
            when (call.method) {
                "listen" -> {
                    handler.onListen(call.arguments, object : EventSink {
                        override fun success(event: Any?) = messenger.send(name, codec.encodeMessage(arrayListOf(event)))
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            messenger.send(name, codec.encodeMessage(arrayListOf(errorCode, errorMessage, errorDetails)))
                        override fun endOfStream() = messenger.send(name, null)
                    })
                    result.success(null)
                }
                "cancel" -> {
                    handler.onCancel(call.arguments)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }
}
