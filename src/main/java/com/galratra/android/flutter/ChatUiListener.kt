/*
 * Turns chat UI events into NativeApi.MapTextResult objects and passes each one to
 * LiveMessageSendJob on the manager's scope. Each event is handled in a coroutine on
 * Dispatchers.Main. There the event type is copied into the result, and the message text or agent
 * nickname is stored under the "text" key. typingStartedAt is shared with TypingEndJob. A
 * typing-start event sets it to the current time and launches that job on Dispatchers.Default.
 * Agent messages, joins, leaves and typing-end events reset it to null.
 */
package com.galratra.android.flutter

import com.welnolor.mobilechat.ui.ExternalChatUi
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.ui.ExternalUiMessageType
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class ChatUiListener(private val flutterManager: FlutterManagerBase) : ExternalChatUi {
    /**
     * Epoch milliseconds of the latest typing-start event, or null once an event ends the typing
     * state.
     */
    var typingStartedAt: Long? = null
    override fun onIncomingMessage(message: ExternalChatUiMessage) {
        Logger.debug("ADPFlutterManagerBase", "onIncomingMessage(), message: $message")
        // this gets raised when a new message is received

        flutterManager.scope.launch(Dispatchers.Main) {

            val output = NativeApi.MapTextResult()
            // Unhandled message kinds keep a null type and an empty map, but they are still sent.
            output.type = null
            output.map = HashMap()

            when (message.type) {
                ExternalUiMessageType.AgentMessage -> {
                    output.map?.put("text", message.message)
                    output.type = message.type?.value
                    typingStartedAt = null
                }
                ExternalUiMessageType.AgentJoined -> {
                    output.type = message.type?.value
                    output.map?.put("text", message.nickname)
                    typingStartedAt = null
                }
                ExternalUiMessageType.AgentLeft -> {
                    typingStartedAt = null
                    output.type = message.type?.value
                    output.map?.put("text", message.nickname)
                }
                ExternalUiMessageType.AgentTypingStarted -> {
                    Logger.debug("ADPFlutterManagerBase", "Typing Started")
                    output.type = message.type?.value
                    typingStartedAt = Calendar.getInstance().timeInMillis
                    // The job receives this listener so that it can see typingStartedAt, which
                    // later events may reset.
                    launch(Dispatchers.Default) {
                        TypingEndJob(this@ChatUiListener, flutterManager)
                    }
                }
                ExternalUiMessageType.AgentTypingEnded -> {
                    Logger.debug("ADPFlutterManagerBase", "Typing Ended")
                    output.type = message.type?.value
                    typingStartedAt = null
                }
                ExternalUiMessageType.QueueStats -> {
                    Logger.debug("ADPFlutterManagerBase", "ExternalChatUI impl - Queue Stats")
                    output.type = message.type?.value

                    output.map?.put("text", message.message)
                }
                // Only the type is forwarded for a chat end; no text is added.
                ExternalUiMessageType.ChatEnded -> {
                    Logger.debug("ADPFlutterManagerBase", "Chat Ended called but not handeled here")
                    output.type = message.type?.value
                }
                else -> {}
            }

            // Launching on Main from a Main coroutine queues the send, so it runs after this block
            // returns.
            flutterManager.scope.launch(Dispatchers.Main) {
                LiveMessageSendJob(output, flutterManager)
            }
        }
    }

    /**
     * Unavailable-chat text and agent transfers are not forwarded anywhere.
     */
    override fun onChatNotAvailable(text: String) {

    }

    override fun onTransferToNewLiveAgent() {

    }
}
