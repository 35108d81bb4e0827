/*
 * Triggers the repository's channel fetch; this invoke gives its caller no result.
 */
package com.welnolor.mobilechat.viewmodels

import kotlinx.coroutines.CoroutineScope

internal class InitializeChannelsCoroutine(
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.chatRepository.getChannels()
    }
}
