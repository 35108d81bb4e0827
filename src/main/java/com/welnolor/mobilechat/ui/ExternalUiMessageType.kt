/*
 * Lists every chat message type along with the lowercase-camel string it maps to. For example,
 * ExternalUiMessageType::value.findOrNull("agentLeft") resolves to AgentLeft, and a string with no
 * match gives null.
 */
package com.welnolor.mobilechat.ui

enum class ExternalUiMessageType(val value: String) {
    AgentMessage("agentMessage"),
    AgentJoined("agentJoined"),
    AgentLeft("agentLeft"),
    AgentTypingStarted("agentTypingStarted"),
    AgentTypingEnded("agentTypingEnded"),
    Survey("survey"),
    AllCenterAvailability("allCenterAvailability"),
    QueueStats("queueStats"),
    ChatEnded("chatEnded"),
    ChatNotAvailableError("chatNotAvailableError"),
    TransferringToNewLiveAgent("transferringToNewLiveAgent"),
    UserMessage("userMessage"),
    UserTypingStarted("userTypingStarted"),
    UserTypingEnded("userTypingEnded"),
    Unknown("unknown")
}
