/*
 * Requests the chat configuration from the repository, passing null first and the view model's
 * topic subject second.
 */
package com.welnolor.mobilechat.viewmodels

import kotlinx.coroutines.CoroutineScope

internal class InitializeChatConfigCoroutine(
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.chatRepository.getChatConfig(
            null, viewModel.topicSubject
        )
    }
}
