/*
 * Routes a message that arrives from outside the chat screen. A ChatEnded message ends the chat,
 * marks that the ending should close the view and reports that the user ended it. Every other type
 * is sent on as ordinary user text.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.ui.ExternalChatUiMessage
import com.welnolor.mobilechat.ui.ExternalUiMessageType
import com.welnolor.mobilechat.utils.ChatLog

/**
 * ChatViewModel.handleExternalMessage()
 */

internal fun ChatViewModel.handleExternalMessage(message: ExternalChatUiMessage) {
    var messageType: MessageType = MessageType.BASIC_INCOMING
    when (message.type) {
        ExternalUiMessageType.ChatEnded -> {
            ChatLog.d("ChatViewModel", "sendUserMessage() - ChatEnded")
            // signal a close
            endChat()
            chatEndingShouldClose(true)
            sendChatTerminatedByUser()
            // Returning here keeps the end-of-chat signal from also being sent as user text.
            return
        }
        ExternalUiMessageType.UserMessage -> {
            ChatLog.d("ChatViewModel", "sendUserMessage() - UserMessage")
            // user message - default case
        }
        else -> {
        }
    }

    ChatLog.d("ChatViewModel", "sendUserMessage() message = $message")
    sendUserMessage(message.message, null, null)
}
