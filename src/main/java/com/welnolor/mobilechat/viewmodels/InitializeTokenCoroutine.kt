/*
 * Triggers the repository's token fetch; this invoke gives its caller no result.
 */
package com.welnolor.mobilechat.viewmodels

import kotlinx.coroutines.CoroutineScope

internal class InitializeTokenCoroutine(
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.chatRepository.getToken()
    }
}
