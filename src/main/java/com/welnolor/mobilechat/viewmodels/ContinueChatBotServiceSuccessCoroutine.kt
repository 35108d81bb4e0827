/*
 * Asks the repository to start the chatbot service and returns its Boolean result unchanged.
 */
package com.welnolor.mobilechat.viewmodels

import kotlinx.coroutines.CoroutineScope

internal class ContinueChatBotServiceSuccessCoroutine(
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke(): Boolean {
        return viewModel.chatRepository.startChatBotService()
    }
}
