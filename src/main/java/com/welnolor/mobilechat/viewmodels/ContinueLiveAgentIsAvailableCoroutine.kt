/*
 * Checks through the repository whether a live agent is available for the given chat
 * configuration, returning the repository's Boolean answer unchanged.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ChatConfig
import kotlinx.coroutines.CoroutineScope

internal class ContinueLiveAgentIsAvailableCoroutine(
    private val viewModel: ChatViewModel,
    private val subject: ChatConfig
) {
    suspend operator fun CoroutineScope.invoke(): Boolean {
        return viewModel.chatRepository.checkAvailability(subject)
    }
}
