package com.welnolor.mobilechat.ui

/**
 * Host-side callbacks for chat unavailability, incoming messages and transfers to a new live
 * agent.
 */
interface ExternalChatUi {
    fun onChatNotAvailable(text: String)
    fun onIncomingMessage(uiMessage: ExternalChatUiMessage)
    fun onTransferToNewLiveAgent()
}
