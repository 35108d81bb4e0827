/*
 * Clears the view model's unprocessed message list and leaves all other chat state untouched.
 */
package com.welnolor.mobilechat.viewmodels

import kotlinx.coroutines.CoroutineScope

internal class ChatEndingDontCloseCoroutine(
    private val viewModel: ChatViewModel
) {
    suspend operator fun CoroutineScope.invoke() {
        viewModel.unProcessedMessageList.clear()
    }
}
