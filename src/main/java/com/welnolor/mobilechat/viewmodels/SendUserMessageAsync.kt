/*
 * Sends the user's text, using the input field when no text is passed, and stores it locally
 * before delivery. An outgoing message is built and inserted, and any original message passed in
 * is updated and stored again. Live-agent chats then send the text through the cloud message
 * manager or the repository. Chatbot chats pass a copy without quotes to the repository, along
 * with the option. They then copy the input-enabled and chat-ended state from the session.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.utils.ChatLog
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ChatViewModel.sendUserMessageAsync()
 */

internal suspend fun ChatViewModel.sendUserMessageAsync(
    scope: CoroutineScope,
    message: String?,
    adpChatMessage: com.welnolor.mobilechat.models.ADPChatMessage?,
    option: String?
) {
    ChatLog.d("ChatViewModel", "sendUserMessage($message)")
    // Example: with message null and the field holding "hi", "hi" is sent; a blank field becomes
    // null below and nothing is sent.
    var messageToSend: String? = message ?: messageText.value

    ChatLog.d("ChatViewModel", "sendUserMessage() messageToSend = $message")

    // treat blank text as no message
    messageToSend = if (messageToSend.isNullOrBlank()) null else messageToSend

    if (messageToSend != null) {
        val message: String = messageToSend
        // clear the user entered text
        messageText.value.let {
            // Only a non-blank field is cleared, so an empty field is not rewritten.
            if (!it.isNullOrBlank()) {
                messageText.value = ""
            }
        }

        // build the outgoing message
        val userMessage =
            ADPChatMessage(
                isSender = true,
                isBot = false,
                chatId = chatSession.chatId,
                type = MessageType.BASIC_OUTGOING,
                timestamp = Date(),
                body = message
            )

        if (adpChatMessage != null) {
            updateInlineContent(userMessage, adpChatMessage)
        }

        // store the new message
        chatRepository.insertMessage(userMessage)

        // store the updated original message
        if (adpChatMessage != null) {
            chatRepository.updateMessage(adpChatMessage)
        }

        // The count only grows for text that got past the blank check.
        chatSession.numberOfMessages++
        if (!chatSession.isChatBot) {
            ChatLog.d("ChatViewModel", "isChatBot is false")
            if (chatRepository.useGenCloudSpecs) {
                // The send runs in a new coroutine on the default dispatcher, so this function
                // returns before delivery; when the manager is null, no message is sent.
                scope.launch(Dispatchers.Default) {
                    val messageManager = chatRepository.genCloudMessageManager
                    messageManager?.sendUserMessageText(message, 1)
                }
            } else {
                chatRepository.sendMessage(message)
            }
            return
        } else {
            ChatLog.d("ChatViewModel", "isChatBot is true")
            // handle Chatbot specific code
            // strip any double quotes
            val msg: String = message.filter { it != '"' }
            chatRepository.chatBotMessages(msg, option)

            // Signal the UX
            _textInputEnabled.value = chatSession.textInputEnabled
            // chatEnded is read only after chatBotMessages returns, so any change that call makes
            // to the session is seen here.
            if (chatSession.chatEnded) {
                endChat()
            }
        }

        if (!chatSession.isChatBot) {
            refreshInterval = 10_000L

            chatRepository.chatbotKeepAlive(true)

            initializeChatService()
        }
    }
}
