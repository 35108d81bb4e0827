/*
 * Starts a live agent session for the given chat configuration through the repository and passes
 * back the Boolean the repository returns.
 */
package com.welnolor.mobilechat.viewmodels

import com.welnolor.mobilechat.models.ChatConfig
import kotlinx.coroutines.CoroutineScope

internal class ContinueLiveAgentSessionStartedCoroutine(
    private val viewModel: ChatViewModel,
    private val subject: ChatConfig
) {
    suspend operator fun CoroutineScope.invoke(): Boolean {
        return viewModel.chatRepository.startLiveAgentService(subject)
    }
}
