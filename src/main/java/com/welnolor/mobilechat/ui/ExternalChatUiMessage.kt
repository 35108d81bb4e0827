/*
 * Holds one chat event for the host UI, with factory methods for agent events and chat end. Agent
 * factories set the nickname and UTC time, and only agent messages carry text. The chat-ended
 * message leaves every field except the type null.
 */
package com.welnolor.mobilechat.ui

/**
 * Every field defaults to null, so a message can be built with only the fields its event uses.
 */
data class ExternalChatUiMessage(
    val message: String? = null,
    val type: ExternalUiMessageType? = null,
    val nickname: String? = null,
    val utcTime: Long? = null
) {
    companion object {
        fun buildAgentMessage(message: String, nickname: String, utcTime: Long) = ExternalChatUiMessage(
                message,
                ExternalUiMessageType.AgentMessage,
                nickname,
                utcTime
            )

        fun buildAgentJoinedMessage(nickname: String, utcTime: Long) = ExternalChatUiMessage(
                null,
                ExternalUiMessageType.AgentJoined,
                nickname,
                utcTime
            )

        fun buildAgentLeftMessage(nickname: String, utcTime: Long) = ExternalChatUiMessage(
            null,
            ExternalUiMessageType.AgentLeft,
            nickname,
            utcTime
        )

        /**
         * The flag picks the type. For example, isTyping false gives AgentTypingEnded, with a null
         * message and the given nickname and time.
         */
        fun buildTypingMessage(nickname: String,utcTime: Long,isTyping: Boolean) = if(isTyping)
        {   ExternalChatUiMessage(
                null,
                ExternalUiMessageType.AgentTypingStarted,
                nickname,
                utcTime
            ) }else{ ExternalChatUiMessage(
                null,
                ExternalUiMessageType.AgentTypingEnded,
                nickname,
                utcTime
            )
        }

        fun buildChatEndedMessage()= ExternalChatUiMessage(
            null,
            ExternalUiMessageType.ChatEnded,
            null,
            null
        )
    }
}
